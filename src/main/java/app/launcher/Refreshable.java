package app.launcher;

/**
 * Marker type with no members of its own.
 */
public interface Refreshable extends KMappedMarker {
}
