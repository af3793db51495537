/*
 * Handles a settings toggle as a two-argument Kotlin callback that receives the sheet controller
 * and the new boolean. It opens a restart dialog through the controller's dialog host, then stores
 * the boolean in the analytics preferences.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AnalyticsToggleAction extends Lambda implements Function2 {
    public final PrefsHolder prefs;

    public AnalyticsToggleAction(PrefsHolder prefs) {
        super(2);
        this.prefs = prefs;
    }

    @Override
    public Object invoke(Object receiver, Object toggled) {
        SheetDialogController state = (SheetDialogController) receiver;
        boolean value = ((Boolean) toggled).booleanValue();
        // The dialog opens on every toggle, for both true and false.
        DialogLauncher.show(state.settings.getDialogHost(), false, null, RestartDialogCallback.INSTANCE);
        PrefsHolder prefsHolder = this.prefs;
        PreferenceWriter.write(prefsHolder.analytics.preferences, "dralalio.launcher.key.ANALYTICS", value);
        return Unit.INSTANCE;
    }
}
