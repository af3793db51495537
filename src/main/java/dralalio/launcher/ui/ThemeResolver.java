/*
 * Zero-argument factory that fetches the WallpaperPresenter from the Koin scope of the given
 * component. The activity uses that presenter's theme.
 */
package dralalio.launcher.ui;

import android.content.ComponentCallbacks;

import kotlin.jvm.internal.Reflection;
import org.koin.core.qualifier.Qualifier;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import app.launcher.WallpaperPresenter;

public final class ThemeResolver extends Lambda implements Function0 {
    public final ComponentCallbacks context;

    /**
     * Only the component is stored; the qualifier and value factory are unused.
     */
    public ThemeResolver(ComponentCallbacks componentCallbacks, Qualifier continuation2, Function0 valueFactory) {
        super(0);
        this.context = componentCallbacks;
    }

    @Override
    public final Object invoke() {
        // Looks up a new instance on every call; the activity's synchronized lazy caches the first
        // result.
        return AndroidKoinScopeExtKt.getKoinScope(this.context)
                .get(Reflection.getOrCreateKotlinClass(WallpaperPresenter.class), null, null);
    }
}
