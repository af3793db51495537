/*
 * Frame-driven base for animations whose physics a subclass supplies in step. start posts the
 * object as a Choreographer frame callback. Each frame after the first measures the elapsed
 * milliseconds, steps, and reports the new value to the update listeners. It then posts itself
 * again, or ends once value and velocity are both at or below zero. Both cancel and a natural end
 * tell the end listeners, and the running flag keeps this from happening twice in one run.
 * Choreographer.getInstance is per thread, so the frames run on the thread that called start.
 */
package app.launcher;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * A value moved frame by frame by a physics rule (the subclass's step) until it comes to rest: at
 * 0 with no upward velocity. Update listeners get every new value; end listeners are told once it
 * rests.
 */
public abstract class PhysicsAnimation<T extends PhysicsAnimation<T>> implements Choreographer.FrameCallback {
    public interface UpdateListener {
        void onUpdate(float value);
    }

    public interface EndListener {
        void onEnded();
    }

    public float value;
    public float velocity;
    public boolean running;
    private long lastFrameNanos;
    private final List<UpdateListener> updateListeners = new ArrayList<>();
    private final List<EndListener> endListeners = new ArrayList<>();

    public PhysicsAnimation(float startValue) {
        this.value = startValue;
    }

    /** Advances the value and velocity by the time passed. */
    public abstract void step(long deltaTimeMillis);

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addEndListener(EndListener listener) {
        endListeners.add(listener);
    }

    /** Starts on the next frame; the velocity is the one set before. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Zero marks the next frame as the first, so a restart does not step over the time spent
        // stopped.
        lastFrameNanos = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void cancel() {
        if (!running) {
            return;
        }
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        // Cancelling also notifies the end listeners, so they cannot tell a cancel from a natural
        // end.
        notifyEnded();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        // The first frame only takes the time; the value moves from the second frame on.
        if (lastFrameNanos != 0L) {
            // Integer division truncates to whole milliseconds: 16,666,667 ns gives 16 ms, and
            // frames less than 1 ms apart step by 0.
            step((frameTimeNanos - lastFrameNanos) / 1_000_000L);
            // Listeners are iterated over a copy, so one may add listeners during its callback
            // without breaking the loop.
            for (UpdateListener listener : new ArrayList<>(updateListeners)) {
                listener.onUpdate(value);
            }
            // Both conditions are required: a value at 0 that is still moving upward keeps
            // running.
            if (value <= 0f && velocity <= 0f) {
                running = false;
                notifyEnded();
                return;
            }
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void notifyEnded() {
        for (EndListener listener : new ArrayList<>(endListeners)) {
            listener.onEnded();
        }
    }
}
