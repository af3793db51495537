/*
 * Everything here comes from ValidatedToggleListener; the constructor only passes on the screen,
 * the two string resources and the config.
 */
package app.launcher;

/** Change listener of the hide-status-bar switch: a pro switch whose change config accepts. */
public final class HideStatusBarListener extends ValidatedToggleListener {
    public HideStatusBarListener(PreferenceScreenBase screen, int titleRes, int messageRes, StatusBarConfig config) {
        super(screen, titleRes, messageRes, config);
    }
}
