/*
 * Identifiable source whose value can be both read and replaced.
 */
package app.launcher;

public interface ValueHolder<T> extends Identifiable, Source<T> {
    T getValue();

    void setValue(T t);
}
