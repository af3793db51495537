/*
 * Decides which feed changes reach a listener. Subclasses pass the feed kinds they follow, and
 * follows() checks an incoming kind against that array. The data-change, tick and resume hooks do
 * nothing until a subclass overrides them.
 */
package app.launcher;

/**
 * Base of the launcher's list pages and of other listeners of the user's item lists: it names the
 * kinds of feeds (ids) it follows. A page with no ids follows every feed when empty lists are
 * allowed, and none otherwise.
 */
public abstract class SwipeableBase implements FeedListener {
    public final int[] ids;
    public final boolean allowEmpty;

    public SwipeableBase(int[] ids, boolean allowEmpty) {
        this.ids = ids;
        this.allowEmpty = allowEmpty;
    }

    public SwipeableBase(int[] ids) {
        this(ids, false);
    }

    public SwipeableBase() {
        this(new int[0], false);
    }

    /** Whether changes of the feed kind reach this listener. */
    public boolean follows(int kind) {
        // A null array counts as empty, so follows(k) returns allowEmpty for every k. The
        // no-argument constructor therefore builds a listener that follows nothing.
        if (ids == null || ids.length == 0) {
            return allowEmpty;
        }
        // This is a linear scan, and duplicate ids do no harm. For example, ids {2, 5} follow kind
        // 5 but not kind 3, whatever allowEmpty is.
        for (int id : ids) {
            if (id == kind) {
                return true;
            }
        }
        return false;
    }

    /** The data the page shows changed as a whole. */
    public void onDataChanged() {
    }

    /** The clock ticked (a minute passed). */
    public void onTick() {
    }

    /** The home screen came back to the front. */
    public void onResume() {
    }
}
