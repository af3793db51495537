/*
 * Empty interface with no methods, used as a type marker.
 */
package app.launcher;

public interface Marker {
}
