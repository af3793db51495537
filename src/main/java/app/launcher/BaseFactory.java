/*
 * Gives every factory the kind it makes, fixed once at construction.
 */
package app.launcher;

/** A factory of stored items of one kind. */
public abstract class BaseFactory<K, F extends BaseFactory<K, F>> {
    public final K kind;

    protected BaseFactory(K kind) {
        this.kind = kind;
    }
}
