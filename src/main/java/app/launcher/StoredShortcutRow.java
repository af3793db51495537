/*
 * Mutable record for one stored shortcut row, also readable as an IconDescriptor. The constructor
 * takes the columns in row order, copies some of them into alias fields (action, color, kind,
 * iconResId, readDimensionCompat), and applies defaults for five arguments chosen by bits. rowId,
 * containerKind aside, needsBadge, renderedIconBytes and extraData are never set by the
 * constructor, so they start at 0, false or null. The string getters turn null into an empty
 * string.
 */
package app.launcher;

/**
 * A stored shortcut: one row of the launcher's shortcuts. kind (also type) is where it comes from:
 * 0 an app's shortcut (LauncherApps), 1 a legacy install-shortcut intent, 2 a Sesame shortcut, 3 a
 * folder. Tag bits (tagInstance): 2 icon from the icon pack, 4 pinned, 8 disabled, 16 deleted, 32
 * immutable, 64 custom icon, 128 custom badge, 256 search style, 512 saved.
 */
public final class StoredShortcutRow implements IconDescriptor {
    /** Row id, 0 until stored. */
    public int rowId;
    /** The container kind the caller gave (0 when none). */
    public int containerKind;
    public String packageName;
    public String className;
    /** Serial number of the user profile. */
    public long userHandleId;
    /** The shortcut's id (an app shortcut), or the Sesame shortcut's kind. */
    public String shortcutId;
    public String action;
    /** The launch intents, one URI a line. */
    public String intentUri;
    /** The shortcut's categories, one a line. */
    public String categories;
    public String label;
    public String iconPackName;
    /** The sort key of the label. */
    public String stamp;
    public int tagInstance;
    /** Icon bytes after the icon pack, null when the icon is not from the pack. */
    public byte[] iconBytes;
    public int iconSize;
    /** The folder colour (a folder's icon). */
    public int color;
    public long timestamp;
    public int kind;
    public int type;
    /** The launcher item the shortcut belongs to, and the folder. */
    public int userId;
    public int version;
    public int badgeOverlay;
    /** Icon URI or icon resource name. */
    public String iconUri;
    public String iconResId;
    public String readDimensionCompat;
    public String longLabel;
    public int rank;
    public boolean needsBadge;
    /** The icon as shown (badged), stored for lists. */
    public byte[] renderedIconBytes;
    public Object extraData;

    /**
     * Arguments in row order; bits of defaults leave out arguments 8 (icon pack), 12 (icon size),
     * 17 (badge), 19 (long label) and 20 (rank).
     */
    public StoredShortcutRow(int containerKind, String packageName, String className, long userHandleId, String shortcutId,
                         String intentUri, String categories, String label, String iconPackName, String stamp,
                         int tagInstance, byte[] iconBytes, int iconSize, long timestamp, int type, int userId,
                         int version, int badgeOverlay, String iconUri, String longLabel, int rank, int defaults) {
        this.containerKind = containerKind;
        this.packageName = packageName;
        this.className = className;
        this.userHandleId = userHandleId;
        this.shortcutId = shortcutId;
        // action starts equal to shortcutId, and a later change to one doesn't follow to the
        // other.
        this.action = shortcutId;
        this.intentUri = intentUri;
        this.categories = categories;
        this.label = label;
        // Defaults 0x1100 leave iconPackName null and iconSize 0, whatever was passed.
        this.iconPackName = (defaults & 0x100) != 0 ? null : iconPackName;
        this.stamp = stamp;
        this.tagInstance = tagInstance;
        this.iconBytes = iconBytes;
        this.iconSize = (defaults & 0x1000) != 0 ? 0 : iconSize;
        // color starts as the icon size, so a defaulted icon size also gives color 0.
        this.color = this.iconSize;
        this.timestamp = timestamp;
        this.type = type;
        // kind and type start equal. ShortcutUpdateTask filters on type, while StoredShortcut and
        // fillIcon read kind, so set both when changing one.
        this.kind = type;
        this.userId = userId;
        this.version = version;
        this.badgeOverlay = (defaults & 0x20000) != 0 ? 0 : badgeOverlay;
        this.iconUri = iconUri;
        // Both alias fields start as the icon URI, which may be null.
        this.iconResId = iconUri;
        this.readDimensionCompat = iconUri;
        this.longLabel = (defaults & 0x80000) != 0 ? null : longLabel;
        this.rank = (defaults & 0x100000) != 0 ? 0 : rank;
    }

    @Override
    public int getKey() {
        // The key is the row id, so every row not yet stored reports 0.
        return rowId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public String getActivityName() {
        // A null class name becomes an empty string, so callers of these getters never get null.
        return className != null ? className : "";
    }

    @Override
    public String getId() {
        return shortcutId != null ? shortcutId : "";
    }

    @Override
    public String getTitle() {
        return label != null ? label : "";
    }

    @Override
    public String getIconUri() {
        return iconUri != null ? iconUri : "";
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getFlags() {
        return tagInstance;
    }

    @Override
    public String getIntentUris() {
        return intentUri != null ? intentUri : "";
    }

    @Override
    public boolean isSelectable() {
        // Bit 8 is the disabled tag. Flags 12 (pinned and disabled) make the row unselectable,
        // while 4 alone keeps it selectable.
        return (tagInstance & 8) == 0;
    }

    @Override
    public String toString() {
        // toString leaves out labels and icon data.
        return "StoredShortcutRow(" + rowId + ", " + packageName + "/" + shortcutId + ", type=" + type + ", flags=" + tagInstance + ")";
    }
}
