/*
 * Pairs a Dao with the owner whose list it edits, so the two are passed together when items are
 * removed.
 */
package app.launcher;

import java.util.List;

/**
 * A list of items kept for an owner (a page or a feed) in a store that can drop items from it.
 */
public final class ListStore {

    /** Drops items from the list an owner keeps. */
    public interface Dao {
        void removeAll(List<ListItem> items, Object owner);
    }

    public final Dao dao;
    public final Object owner;

    public ListStore(Dao dao, Object owner) {
        this.dao = dao;
        this.owner = owner;
    }
}
