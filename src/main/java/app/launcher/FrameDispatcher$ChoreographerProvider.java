/*
 * Function object that returns the Choreographer of the thread calling invoke.
 * Choreographer.getInstance is per thread and throws if that thread has no Looper.
 */
package app.launcher;

import android.view.Choreographer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FrameDispatcher$ChoreographerProvider extends Lambda implements Function0 {
    public static final FrameDispatcher$ChoreographerProvider INSTANCE = new FrameDispatcher$ChoreographerProvider();

    public FrameDispatcher$ChoreographerProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Choreographer.getInstance();
    }
}
