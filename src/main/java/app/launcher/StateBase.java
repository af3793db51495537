/*
 * Abstract base with no state. Its constructor does nothing with its argument.
 */
package app.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base of the DownloadState set; the marker argument is ignored, and callers pass null.
 */
public abstract class StateBase {
   public StateBase(DefaultConstructorMarker marker) {
   }
}
