/*
 * Holds components that the app lists handle apart from the others. The excluded one is taken from
 * HomeComponentHolder.
 */
package app.launcher;

import android.content.ComponentName;

/** Components the app lists treat specially. */
public final class SpecialComponents {
    public static final SpecialComponents INSTANCE = new SpecialComponents();

    /** The launcher's own home activity, which is never listed as an app. */
    public static final ComponentName EXCLUDED_COMPONENT = HomeComponentHolder.homeComponent;

    private SpecialComponents() {
    }
}
