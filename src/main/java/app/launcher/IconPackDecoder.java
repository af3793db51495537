/*
 * Stores the pack name as both source and packageName; as its own class, it never equals an
 * IconPackItem of another class.
 */
package app.launcher;

/** The icon of the installed icon pack {@code source} for a shortcut or app. */
public final class IconPackDecoder extends IconPackItem {
    public final String source;

    public IconPackDecoder(String source) {
        super(source);
        this.source = source;
    }
}
