/*
 * A private constructor and one constant, the shared NoneItem instance.
 */
package app.launcher;

/** The fixed icon choices. */
public final class IconIcons {
    private IconIcons() {
    }

    /** The system icon, whatever pack is selected. */
    public static final IconChoice NONE = NoneItem.INSTANCE;
}
