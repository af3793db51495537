/*
 * Function object that takes a SheetDialogController and a content view. It starts a
 * ContentAnimationBlock coroutine in the controller's resources scope with the stored delay,
 * animate and duration settings, then returns Unit.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ContentAnimation extends Lambda implements Function2 {

    public final boolean shouldDelay;
    public final int durationMs;
    public final boolean animate;

    public ContentAnimation(boolean shouldDelay, boolean animate, int durationMs) {
        super(2);
        this.shouldDelay = shouldDelay;
        this.animate = animate;
        this.durationMs = durationMs;
    }

    @Override // BiAction
    public Object invoke(Object p1, Object p2) {

        SheetDialogController scope = (SheetDialogController) p1;
        View contentView = (View) p2;

        // launch returns immediately and the animation runs later inside the coroutine, so invoke
        // never waits for it.
        BuildersKt.launch(
                scope.resources,
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ContentAnimationBlock(this.shouldDelay, contentView, this.animate, scope, this.durationMs, null));

        return Unit.INSTANCE;
    }
}
