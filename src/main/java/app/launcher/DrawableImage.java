/*
 * A three-argument function that ignores its arguments and returns a fixed Drawable.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/** The small image of a dialog that is already at hand: the loader hands back the drawable. */
public final class DrawableImage extends Lambda implements Function3 {
    public final Drawable drawable;

    public DrawableImage(Drawable drawable, Continuation<?> completion) {
        // Arity 3 matches Function3: the dialog, a context and the continuation.
        super(3);
        this.drawable = drawable;
    }

    @Override
    public Object invoke(Object dialog, Object context, Object continuation) {
        // Returns the drawable at once, never suspending. The constructor's completion is not
        // kept.
        return drawable;
    }
}
