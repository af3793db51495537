package app.launcher;

/**
 * Has no members and is used only as a type tag.
 */
public interface Marker {
	// No methods - just a type marker
}
