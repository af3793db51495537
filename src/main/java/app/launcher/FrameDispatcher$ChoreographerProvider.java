package app.launcher;

import android.view.Choreographer;

public final class FrameDispatcher$ChoreographerProvider extends FunctionBase implements Function0 {
    public static final FrameDispatcher$ChoreographerProvider INSTANCE = new FrameDispatcher$ChoreographerProvider();

    public FrameDispatcher$ChoreographerProvider() {
        super(0);
    }

    @Override
    public Object get() {
        // Returns the calling thread's Choreographer, and that thread must have a Looper.
        return Choreographer.getInstance();
    }
}
