package app.launcher;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Marker type with no members of its own.
 */
public interface Refreshable extends KMappedMarker {
}
