/*
 * Indexed access extended with two lookups by index, one plain and one with a default.
 */
package app.launcher;

public interface IndexedSource<T> extends IndexedAccess<T> {
    IndexedAccess<T> getAt(int index);

    IndexedAccess<T> getOrDefault(int index);
}
