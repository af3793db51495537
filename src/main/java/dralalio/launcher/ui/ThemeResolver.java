package dralalio.launcher.ui;

import android.content.ComponentCallbacks;

import common.ClassRef;
import app.launcher.Continuation2;
import app.launcher.Coroutines;
import app.launcher.LambdaBase;
import common.ValueFactory;
import app.launcher.WallpaperPresenter;

public final class ThemeResolver extends LambdaBase implements ValueFactory {
    public final ComponentCallbacks context;

    /**
     * The continuation and factory arguments are ignored; only the callbacks object is kept.
     */
    public ThemeResolver(ComponentCallbacks componentCallbacks, Continuation2 continuation2, ValueFactory valueFactory) {
        super(0);
        this.context = componentCallbacks;
    }

    @Override
    public final Object invoke() {
        // Looks up the WallpaperPresenter in the scope tied to this context on each call; caching
        // is left to the lazy holder.
        return Coroutines.getScope(this.context)
                .resolve(ClassRef.of(WallpaperPresenter.class), null, null);
    }
}
