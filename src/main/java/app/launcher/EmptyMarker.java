/*
 * Interface that declares no members, so implementing it only adds a type.
 */
package app.launcher;

public interface EmptyMarker {
}
