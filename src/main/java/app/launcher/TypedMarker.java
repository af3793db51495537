/*
 * Interface with no members that carries a result type parameter for its subtypes.
 */
package app.launcher;

public interface TypedMarker<R> {
}
