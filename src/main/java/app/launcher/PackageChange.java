/*
 * Value class pairing a package name, which may be null, with a profile serial. Equality and
 * hashing cover both fields, so changes can be collected and deduplicated in hash-based
 * collections.
 */
package app.launcher;

/**
 * One app package of one user profile (by the profile's serial number) whose state changed: the
 * unit the LauncherApps callback (ShortcutCallback) hands to its package tasks.
 */
public final class PackageChange {
    public final String packageName;
    public final long userSerial;

    public PackageChange(String packageName, long userSerial) {
        this.packageName = packageName;
        this.userSerial = userSerial;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PackageChange)) {
            return false;
        }
        PackageChange change = (PackageChange) other;
        // Both fields must match: the same package under serials 0 and 10 counts as two separate
        // changes. A null package name equals only another null.
        return userSerial == change.userSerial
                && (packageName == null ? change.packageName == null : packageName.equals(change.packageName));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null name contributes 0, so equal changes always hash alike.
        return (packageName == null ? 0 : packageName.hashCode()) * 31 + Long.hashCode(userSerial);
    }

    @Override
    public String toString() {
        return "PackageChange(packageName=" + packageName + ", userSerial=" + userSerial + ")";
    }
}
