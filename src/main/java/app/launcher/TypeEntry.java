/*
 * Immutable pair of a stored row's id and its 64-bit category bits, both fixed by the constructor.
 */
package app.launcher;

/**
 * The category bits (AppInfoLoader.createItem) of one stored app row.
 */
public final class TypeEntry {
    public final int id;
    public final long categoryFlags;

    public TypeEntry(int id, long categoryFlags) {
        this.id = id;
        this.categoryFlags = categoryFlags;
    }
}
