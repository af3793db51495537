/*
 * Zero-argument function that returns a value of its type parameter.
 */
package app.launcher;

public interface Function0<R> extends TypedMarker<R> {
    R get();
}
