/*
 * Holds one queued change of an app row as two ints, the row id and a kind that readers compare
 * against REMOVE.
 */
package app.launcher;

/**
 * A change of a stored app row queued in a write batch (AppDao.Collector.enqueue): the row id and
 * the kind of change; REMOVE deletes the row, any other kind asks the lists to reload it.
 */
public final class ItemChange {
    public static final int REMOVE = 2;

    public final int id;
    public final int kind;

    public ItemChange(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }
}
