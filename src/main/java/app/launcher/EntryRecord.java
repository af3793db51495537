/*
 * A value object: every field is public and final and set once by the constructor, and two records
 * are equal only when they are the same object, since equals is not overridden.
 */
package app.launcher;

/**
 * The key of a stored app row (AppEntity): id, package, activity class and user serial, with the
 * label. ConfigStore inserts a bare row from it and lists all rows as records.
 */
public final class EntryRecord {
    public final int id;
    public final String packageName;
    public final String className;
    public final long userSerial;
    public final String label;

    public EntryRecord(int id, String packageName, String className, long userSerial, String label) {
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.userSerial = userSerial;
        this.label = label;
    }

    @Override
    public String toString() {
        // Only id, package/class and user serial are printed; the label is left out.
        return "EntryRecord(" + id + ", " + packageName + "/" + className + ", " + userSerial + ")";
    }
}
