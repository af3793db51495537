/*
 * Callback that takes one value of type S and returns nothing.
 */
package app.launcher;

public interface ValueConsumer<S> {
    void accept(S value);
}
