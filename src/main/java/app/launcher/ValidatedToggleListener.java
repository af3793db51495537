/*
 * Decides whether a switch change is kept by returning true or false from onChange. The pro check
 * runs before the validator and reads the repository's state on every change, so a purchase takes
 * effect on the next toggle.
 */
package app.launcher;

import de.Maxr1998.modernpreferences.PreferencesAdapter;

import kotlin.jvm.functions.Function1;

/**
 * Change listener of a pro switch: turning it on without pro shows the pro dialog (titleRes,
 * messageRes, a purchase button and "keep disabled") and keeps the switch off; otherwise the
 * validator decides whether the new state is stored.
 */
public class ValidatedToggleListener implements TwoStateItem.ChangeListener {
    public final PreferenceScreenBase screen;
    public final int titleRes;
    public final int messageRes;
    public final Function1 validator;

    public ValidatedToggleListener(PreferenceScreenBase screen, int titleRes, int messageRes, Function1 validator) {
        this.screen = screen;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.validator = validator;
    }

    @Override
    public boolean onChange(TwoStateItem item, PreferencesAdapter.ViewHolder holder, boolean newValue) {
        // Only turning on is gated; turning off always reaches the validator, with or without pro.
        if (newValue && !screen.repository.getState().isPro) {
            DialogLauncher.show(screen.dialogs, true, null, new DisableActionFunction(titleRes, messageRes, screen));
            return false;
        }
        // The validator must return a Boolean: a null or another type makes this cast throw.
        return (Boolean) validator.invoke(newValue);
    }
}
