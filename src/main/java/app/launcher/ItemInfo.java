/*
 * Carries an app's row in mutable public fields. The constructor fills the ids, times and flags,
 * while the label, icon, sizes and the user's title are set afterwards. displayLabel and
 * displayNormalizedLabel pick the user's text only when flag 0x20 is set and that text exists.
 * equals compares the row's identity plus fields a refresh can change, while hashCode uses only
 * id, package and class, a subset, so objects that are equal also hash alike.
 */
package app.launcher;

import java.util.Arrays;

/**
 * A stored launchable app: one row of the AppEntity table, keyed by package, activity class and
 * user serial. Built by AppInfoLoader from a LauncherActivityInfo and written through ConfigStore.
 *
 * Flags (from the code that sets them): 0x2 on external storage, 0x8 system app, 0x20 label set by
 * the user (title/subtitle hold it), 0x40 icon from an icon pack decoder, 0x80 suspended, 0x100
 * and 0x200 refreshed by a task, 0x400 profile in quiet mode.
 */
public class ItemInfo extends LabeledItem implements ItemData {
    public int id;
    public String packageName;
    public String className;
    public long userSerial;
    /** Position given by the user, 0 when none. */
    public int sortKey;
    /** Usage rank (the rank column). */
    public int rank;
    public long versionCode;
    public long installTime;
    /** Time of the last change by a task; kept over a refresh when flag 0x100 is set. */
    public long lastUpdated;
    /** Time the label and icon were loaded. */
    public long loadTime;
    public int extraData;
    public int badge;
    /** Category bits of the app (AppInfoLoader.createItem). */
    public long categoryFlags;
    public long dataSize;
    public long cacheSize;
    /** Label set by the user and its normalized form (flag 0x20). */
    public String title;
    public String subtitle;
    public byte[] iconBytes;
    public int color;
    /** The main colour of the app's own (system) icon, read when an icon pack renders it. */
    public Integer readColor;
    public int density;
    public String iconUri;
    public int iconHash;

    public ItemInfo(int id, String packageName, String className, long userSerial, int sortKey,
                    int rank, long versionCode, long installTime, long lastUpdated, long loadTime,
                    int extraData, int badge, long categoryFlags, int flags) {
        // label and normalizedLabel start as empty strings until a loader sets them.
        super("");
        this.normalizedLabel = "";
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.userSerial = userSerial;
        this.sortKey = sortKey;
        this.rank = rank;
        this.versionCode = versionCode;
        this.installTime = installTime;
        this.lastUpdated = lastUpdated;
        this.loadTime = loadTime;
        this.extraData = extraData;
        this.badge = badge;
        this.categoryFlags = categoryFlags;
        // flags is the inherited field read by hasCustomLabel, describe and equals.
        this.flags = flags;
    }

    /** A field-by-field copy. */
    public ItemInfo copy() {
        // The copy leaves readColor null, since it is not carried over.
        ItemInfo c = new ItemInfo(id, packageName, className, userSerial, sortKey, rank, versionCode,
                installTime, lastUpdated, loadTime, extraData, badge, categoryFlags, flags);
        c.label = label;
        c.normalizedLabel = normalizedLabel;
        c.title = title;
        c.subtitle = subtitle;
        c.dataSize = dataSize;
        c.cacheSize = cacheSize;
        // The copy shares the same byte array, so changing its bytes in place shows in both
        // objects.
        c.iconBytes = iconBytes;
        c.color = color;
        c.density = density;
        c.iconUri = iconUri;
        c.iconHash = iconHash;
        return c;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * Writes lastUpdated, the field that getLastModified reads and that equals compares.
     */
    public void setLastModified(long time) {
        this.lastUpdated = time;
    }

    public long getLastModified() {
        return lastUpdated;
    }

    /** The load time of the label and icon, as Kotlin callers name it. */
    public long getTimestamp() {
        return loadTime;
    }

    public void setTimestamp(long timestamp) {
        this.loadTime = timestamp;
    }

    public boolean hasCustomLabel() {
        // Both conditions must hold: with flags 0x28 and title "Mail" the shown label is "Mail",
        // but flag 0x20 with a null title falls back to the activity's label.
        return (flags & 0x20) == 0x20 && title != null;
    }

    /** The label shown: the user's label when set, else the activity's. */
    public String displayLabel() {
        return hasCustomLabel() ? title : label;
    }

    public String displayNormalizedLabel() {
        // The user's normalized form needs subtitle as well, so a custom title without a subtitle
        // still sorts by the activity's normalized label.
        return hasCustomLabel() && subtitle != null ? subtitle : normalizedLabel;
    }

    public String describe() {
        // Flags print in hex, e.g. 40 prints as 0x28.
        return "ItemInfo(id=" + id + ", " + packageName + "/" + className + ", user=" + userSerial
                + ", label=" + displayLabel() + ", flags=0x" + Integer.toHexString(flags) + ")";
    }

    @Override
    public String toString() {
        return describe();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemInfo)) {
            return false;
        }
        ItemInfo o = (ItemInfo) other;
        // Primitive fields are compared before strings and icon bytes; packageName and className
        // are dereferenced, so they must be non-null here. Arrays.equals compares icon contents,
        // so two separately loaded copies of the same icon are equal.
        return id == o.id && userSerial == o.userSerial && flags == o.flags && sortKey == o.sortKey
                && rank == o.rank && loadTime == o.loadTime && lastUpdated == o.lastUpdated
                && categoryFlags == o.categoryFlags && packageName.equals(o.packageName)
                && className.equals(o.className) && java.util.Objects.equals(label, o.label)
                && java.util.Objects.equals(title, o.title) && Arrays.equals(iconBytes, o.iconBytes);
    }

    @Override
    public int hashCode() {
        // Changing id, packageName or className while the object sits in a hash set or map key
        // leaves it in the wrong bucket, so lookups then miss it.
        return (id * 31 + packageName.hashCode()) * 31 + className.hashCode();
    }

    // ItemData: what an AppItem is built from.

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public long getUserSerial() {
        return userSerial;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getSortKey() {
        return sortKey;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public long getInstallTime() {
        return installTime;
    }

    @Override
    public long getDataSize() {
        return dataSize;
    }

    @Override
    public long getCacheSize() {
        return cacheSize;
    }

    @Override
    public long getCategoryFlags() {
        return categoryFlags;
    }
}
