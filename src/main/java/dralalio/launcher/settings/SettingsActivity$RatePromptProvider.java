package dralalio.launcher.settings;

import android.content.ComponentCallbacks;

import app.launcher.BuildersKt;
import app.launcher.Function0;
import app.launcher.FunctionBase;
import app.launcher.Qualifier;
import app.launcher.RatePromptManager;
import app.launcher.TypeHelper;

/**
 * Lazy provider that resolves RatePromptManager from the Koin scope of the callbacks. The
 * qualifier and parameters are not used.
 */
public final class SettingsActivity$RatePromptProvider extends FunctionBase implements Function0 {
    public final ComponentCallbacks callbacks;

    public SettingsActivity$RatePromptProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        this.callbacks = callbacks;
        super(0);
    }

    @Override
    public final Object invoke() {
        return BuildersKt.getKoinScope(callbacks).resolve(TypeHelper.typeOf(RatePromptManager.class), null, null);
    }
}
