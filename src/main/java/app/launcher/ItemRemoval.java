/*
 * Names a stored row to delete by id and type; key() builds a new AppKey from those two ints on
 * every call.
 */
package app.launcher;

/**
 * A stored item to delete, by its key: the row id and the kind of row (0 an app, as AppKey.type).
 */
public final class ItemRemoval {
    public final int id;
    public final int type;

    public ItemRemoval(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public AppKey key() {
        return new AppKey(id, type);
    }

    @Override
    public String toString() {
        return "ItemRemoval(" + id + ", " + type + ")";
    }
}
