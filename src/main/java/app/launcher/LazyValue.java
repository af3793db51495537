/*
 * Generic single-method interface that hands back a value of type T when asked.
 */
package app.launcher;

public interface LazyValue<T> {
   T getValue();
}
