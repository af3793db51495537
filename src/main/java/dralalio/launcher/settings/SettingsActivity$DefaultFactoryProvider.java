package dralalio.launcher.settings;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the activity's default ViewModel factory, which is used to create the ScreenStore when
 * it does not exist yet.
 */
public final class SettingsActivity$DefaultFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public SettingsActivity$DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
