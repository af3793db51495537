/*
 * Only its type differs from IconPackItem, so equality separates the two kinds.
 */
package app.launcher;

/**
 * A pack picked by name that is no installed package, such as the built-in "~dots~" pack: the app
 * gets that pack's icon.
 */
public final class IconResource extends IconPackItem {
    public IconResource(String packName) {
        super(packName);
    }
}
