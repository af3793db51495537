/*
 * Holds a fixed set of an app row's values, the id, label, component, flags, install and update
 * times, sizes and status, in final fields assigned once by the constructor.
 */
package app.launcher;

/** The stored data of an app item at one moment, as written back to the app's row. */
public final class ItemSnapshot {
    public final int id;
    public final String label;
    public final String packageName;
    public final String className;
    public final int flags;
    public final long firstInstallTime;
    public final long lastUpdateTime;
    public final long dataSize;
    public final long cacheSize;
    public final long status;

    public ItemSnapshot(int id, String label, String packageName, String className, int flags, long firstInstallTime,
                        long lastUpdateTime, long dataSize, long cacheSize, long status) {
        // Arguments follow field order; the two time longs and the two size longs sit next to each
        // other, so swapping either pair still compiles.
        this.id = id;
        this.label = label;
        this.packageName = packageName;
        this.className = className;
        this.flags = flags;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
        this.dataSize = dataSize;
        this.cacheSize = cacheSize;
        this.status = status;
    }

    @Override
    public String toString() {
        // The times, sizes and status are left out, so snapshots differing only in those print
        // alike.
        return "ItemSnapshot(" + id + ", " + label + ", " + packageName + "/" + className + ", flags=" + flags + ")";
    }
}
