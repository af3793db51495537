package dralalio.launcher.settings;

import android.content.ComponentCallbacks;

import app.launcher.BuildersKt;
import app.launcher.Function0;
import app.launcher.FunctionBase;
import app.launcher.Qualifier;
import app.launcher.TypeHelper;
import app.launcher.WallpaperPresenter;

/**
 * Lazy provider that resolves WallpaperPresenter from the Koin scope of the callbacks. The
 * qualifier and parameters are not used.
 */
public final class SettingsActivity$ThemeProvider extends FunctionBase implements Function0 {
    public final ComponentCallbacks callbacks;

    public SettingsActivity$ThemeProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        this.callbacks = callbacks;
        super(0);
    }

    @Override
    public final Object invoke() {
        return BuildersKt.getKoinScope(callbacks).resolve(TypeHelper.typeOf(WallpaperPresenter.class), null, null);
    }
}
