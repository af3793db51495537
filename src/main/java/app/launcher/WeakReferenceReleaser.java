package app.launcher;

import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that passes the activity reference to the wallpaper presenter, which shows the
 * background color mode choice for that activity.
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
        this.lookScreen.homeScreen.wallpaperManager.attachActivity(weakReferenceInvoke);
        return Unit.INSTANCE;
    }
}
