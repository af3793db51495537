/*
 * Immutable key for an activity in one user profile. It can be built from a ComponentName and
 * UserHandle, from LauncherActivityInfo, from a stored app row (with the user looked up by serial
 * in UserCache), or from a package change item. equals and hashCode use only the component and the
 * user, so the label never affects lookups.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.util.Objects;

/**
 * Key of a launchable activity: its component and the user profile it belongs to. Two entries are
 * equal when both match; the label only travels along.
 */
public final class AppEntry {
    public final ComponentName component;
    /** The user profile of the activity (LauncherApps takes it next to the component). */
    public final UserHandle user;
    public final String label;

    public AppEntry(ComponentName component, UserHandle user, String label) {
        this.component = component;
        this.user = user;
        this.label = label;
    }

    public AppEntry(ComponentName component, UserHandle user) {
        this(component, user, null);
    }

    public AppEntry(LauncherActivityInfo info) {
        // The label is a CharSequence and is turned into a String; a null label stays null.
        this(info.getComponentName(), info.getUser(), info.getLabel() == null ? null : info.getLabel().toString());
    }

    /** The activity of a stored app row; its user is the profile of the row's serial. */
    public AppEntry(UserCache users, ItemInfo item) {
        this(new ComponentName(item.packageName, item.className), users.getUserForSerial(item.userSerial), null);
    }

    /** The activity className of the package and user of the given change item. */
    public AppEntry(ChangeItem item, String className) {
        this(new ComponentName(item.packageName, className), item.user, null);
    }

    public String packageName() {
        return component.getPackageName();
    }

    public String getPackageName() {
        return component.getPackageName();
    }

    public String getClassName() {
        return component.getClassName();
    }

    public UserHandle getUser() {
        return user;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppEntry)) {
            return false;
        }
        AppEntry entry = (AppEntry) other;
        // The label is left out, so two entries for the same activity with different labels are
        // equal. The user may be null on both sides.
        return component.equals(entry.component) && Objects.equals(user, entry.user);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike; a null user adds 0.
        return component.hashCode() * 31 + Objects.hashCode(user);
    }

    @Override
    public String toString() {
        // Prints the short flattened component, then # and the user.
        return component.flattenToShortString() + "#" + user;
    }
}
