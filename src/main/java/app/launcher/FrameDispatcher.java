/*
 * Holds per-thread frame callback state: a list of frame listeners, a flag telling whether a frame
 * is scheduled, the Choreographer callback object and a scheduler built from the Choreographer
 * provider.
 */
package app.launcher;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FrameDispatcher {
    /**
     * Each thread sees its own value here, so a dispatcher set on one thread is not visible from
     * another.
     */
    public static final ThreadLocal<FrameDispatcher> instance = new ThreadLocal<>();
    public static final Companion Companion = new Companion(null);
    public final Choreographer.FrameCallback frameCallback;
    public final LazyValue frameScheduler$delegate;
    public final FrameState state;

    public FrameDispatcher() {
        this.state = new FrameState();
        this.frameScheduler$delegate = LazyFactory2.createDispatcher(FrameDispatcher$ChoreographerProvider.INSTANCE);
        // The callback receives this dispatcher, so it must be built last, after state and the
        // scheduler exist.
        this.frameCallback = new FrameCallbackDispatcher(this);
    }

    public static final class FrameState {
        public final List<FrameListener> callbacks = new ArrayList<>();
        public boolean scheduled;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public interface FrameListener {
        boolean doFrame(long frameTimeNanos);
    }
}
