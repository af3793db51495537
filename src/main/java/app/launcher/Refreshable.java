package app.launcher;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Something that shows data it can refresh (ChangeListener kind 3 refreshes it when the scroll
 * bar's dimensions change).
 */
public interface Refreshable extends KMappedMarker {
    /** Shows the current data again. */
    void refresh();
}
