/*
 * A value key over package name and user; equality and hash use both fields with null-safe
 * comparisons.
 */
package app.launcher;

import android.os.UserHandle;

import java.util.Objects;

/**
 * Key of one app in one user profile: a package name and the user it runs as. Notifications are
 * grouped under it, and one mutable instance may be refilled to look entries up without
 * allocating.
 */
public final class ChangeItem {

    /**
     * The fields are mutable: an instance changed after being stored as a map key is no longer
     * found under its new hash.
     */
    public String packageName;

    public UserHandle user;

    public ChangeItem() {
    }

    public ChangeItem(String packageName, UserHandle user) {
        this.packageName = packageName;
        this.user = user;
    }

    /** The user's id; UserHandle's hash code is its id. */
    public int getId() {
        // A null user gives 0, so toString then prints the package name followed by #0.
        return user == null ? 0 : user.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChangeItem)) {
            return false;
        }
        ChangeItem that = (ChangeItem) other;
        return Objects.equals(packageName, that.packageName) && Objects.equals(user, that.user);
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the package hash plus the user hash, and a null field counts as 0.
        return Objects.hashCode(packageName) * 31 + Objects.hashCode(user);
    }

    @Override
    public String toString() {
        return packageName + "#" + getId();
    }
}
