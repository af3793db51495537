/*
 * Holds a shared executor and nested types; the private constructor keeps it from being
 * instantiated. Callback turns the generic handle call into a typed onResult, so a callback can be
 * passed wherever a Handler is expected.
 */
package app.launcher;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The statics and callback types of the root-shell helper (the libsu "Shell" role, kept in the app
 * by R8): the executor shells are built on, the callbacks that receive a built shell (Listener)
 * or a job's result (Callback, ResultCallback), and the base of a job (Base).
 */
public final class ResourceHelper {
    /** Shells are built and jobs run off the caller's thread. */
    public static final Executor executor = Executors.newCachedThreadPool();

    private ResourceHelper() {
    }

    /** Receives a built shell (TaskRunnable's shell build, kind 5). */
    public interface Listener {
    }

    /** Receives a result delivered by TaskRunnable (kind 6). */
    public interface Handler {
        void handle(HandlerTarget target);
    }

    /** Receives the result of a job (ResultTask's job run); it is also a Handler of results. */
    public interface Callback extends Handler {
        void onResult(ObjectHolder result);

        @Override
        default void handle(HandlerTarget target) {
            // A target that is not an ObjectHolder throws ClassCastException here.
            onResult((ObjectHolder) target);
        }
    }

    /** Receives the result of a queued job (SharedTaskQueue). */
    public interface ResultCallback extends Callback {
    }

    /** A job of the shell: the job it was built from, if any. */
    public abstract static class Base {
        /**
         * parent stays null for a job not built from another.
         */
        public Base parent;
    }
}
