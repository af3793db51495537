/*
 * Only choices backed by a pack override packName, so the default null covers every choice that
 * does not override it.
 */
package app.launcher;

/**
 * What an app's icon is made from when the user picks one for it: an icon pack
 * ({@link IconPackItem}), a drawable ({@link DrawableItem}) or the system icon
 * ({@link NoneItem}). Passed to IconPackManager.applyIconToItem and the icon loaders.
 */
public interface IconChoice {
    /** The package of the icon pack the icon comes from, or null when none. */
    default String packName() {
        return null;
    }
}
