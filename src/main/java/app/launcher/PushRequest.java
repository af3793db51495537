/*
 * A data holder whose constructor fixes the key, flags, source pack, resource name, colour and
 * suggestion index. payload and ttl are left null and 0 for the caller to set afterwards, and they
 * are the only mutable fields.
 */
package app.launcher;

/**
 * A custom icon chosen for a list item: one row of the CustomIcon table (the columns
 * CustomIconSchemaMigration creates). ActionSink.submitData builds it with flags 1 and no color or
 * suggestion index (-1); payload is the icon and ttl the version.
 */
public final class PushRequest {
    public final AppKey appKey;
    public final int flags;
    /** Package of the icon pack the icon comes from. */
    public final String category;
    /** Resource name of the icon in that pack. */
    public final String tag;
    /** Package of the launcher's icon pack when the icon was chosen ("~none~" for none). */
    public final String senderId;
    public final int color;
    public final int suggestionIndex;
    public byte[] payload;
    public int ttl;

    public PushRequest(AppKey appKey, int flags, String category, String tag, String senderId,
                       int color, int suggestionIndex) {
        this.appKey = appKey;
        this.flags = flags;
        this.category = category;
        this.tag = tag;
        this.senderId = senderId;
        this.color = color;
        this.suggestionIndex = suggestionIndex;
    }

    /** The key and version of a stored custom icon. */
    public static final class Entry {
        /**
         * Entry carries the key, the launcher's icon pack and the version, without the icon bytes.
         */
        public final AppKey appKey;
        public final String senderId;
        public final int version;

        public Entry(AppKey appKey, String senderId, int version) {
            this.appKey = appKey;
            this.senderId = senderId;
            this.version = version;
        }
    }
}
