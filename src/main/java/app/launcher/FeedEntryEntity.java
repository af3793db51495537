/*
 * An immutable record; FeedRepository keeps a list of these and searches it by time and kind for
 * its latest-feed and seek lookups.
 */
package app.launcher;

/** One item's membership of a feed: the item's key, the feed kind and when it was added. */
public final class FeedEntryEntity {
    public final AppKey key;
    public final int kind;
    public final long time;

    public FeedEntryEntity(AppKey key, int kind, long time) {
        this.key = key;
        this.kind = kind;
        this.time = time;
    }

    @Override
    public String toString() {
        return "FeedEntry(" + key + ", kind=" + kind + ", time=" + time + ")";
    }
}
