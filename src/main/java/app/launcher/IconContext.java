/*
 * Adds no members to ItemContext; IconLoader builds on it.
 */
package app.launcher;

/**
 * The screen object as seen by items that load icons; HomeScreen is one through ScreenBase.
 */
public abstract class IconContext extends ItemContext {
    public IconContext() {
        super();
    }
}
