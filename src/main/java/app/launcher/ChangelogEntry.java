/*
 * An immutable record of one changelog release note. The second constructor clears chosen booleans
 * by mask bit and passes every other value unchanged to the first.
 */
package app.launcher;

/**
 * One release note of the changelog: sort key (release order), title, icon, message, the raw
 * Lottie animation shown with it and the link to the full post. owned tells that the user
 * already has the feature (pro users for pro features); latest marks the newest release.
 */
public final class ChangelogEntry {
    public final int sortKey;
    public final int title;
    public final int iconRes;
    public final int messageRes;
    public final int animationRes;
    public final boolean highlighted;
    public final String link;
    public final boolean owned;
    public final boolean latest;

    public ChangelogEntry(int sortKey, int title, int iconRes, int messageRes, int animationRes,
                          boolean highlighted, String link, boolean owned, boolean latest) {
        this.sortKey = sortKey;
        this.title = title;
        this.iconRes = iconRes;
        this.messageRes = messageRes;
        this.animationRes = animationRes;
        this.highlighted = highlighted;
        this.link = link;
        this.owned = owned;
        this.latest = latest;
    }

    // The int is the default-argument mask: bits 0x20, 0x80 and 0x100 give false for highlighted,
    // owned and latest.
    public ChangelogEntry(int sortKey, int title, int iconRes, int messageRes, int animationRes,
                          boolean highlighted, String link, boolean owned, boolean latest, int mask) {
        // Each boolean is kept only when its bit is clear. Mask 0x120 forces highlighted and
        // latest to false and leaves owned as passed; other bits change nothing.
        this(sortKey, title, iconRes, messageRes, animationRes, (mask & 0x20) == 0 && highlighted, link,
                (mask & 0x80) == 0 && owned, (mask & 0x100) == 0 && latest);
    }
}
