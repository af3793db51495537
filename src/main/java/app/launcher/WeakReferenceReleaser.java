package app.launcher;

import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that passes a WeakReference result to the wallpaper manager for release.
 */
public final class WeakReferenceReleaser extends Lambda implements Function1 {
    public final LookScreen lookScreen;

    public WeakReferenceReleaser(LookScreen t) {
        super(1);
        this.lookScreen = t;
    }

    @Override
    public Object invoke(Object bitmap) {
        // The argument must be a WeakReference; any other type throws ClassCastException here.
        WeakReference weakReferenceInvoke = (WeakReference) bitmap;
        this.lookScreen.homeScreen.wallpaperManager.release(weakReferenceInvoke);
        return Unit.INSTANCE;
    }
}
