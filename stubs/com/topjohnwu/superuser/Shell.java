// Stand-in for libsu (com.topjohnwu.superuser), which no registry serves. Written from its callers
// in this project (app/launcher/LockScreenManager.kt, RootCommandCallback.kt), not from libsu's source.
package com.topjohnwu.superuser;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A shell process that runs commands (as root when asked for). */
public abstract class Shell {
    /** Runs the shell jobs off the caller's thread. */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** What a job printed and the exit code of its shell. */
    public abstract static class Result {
        public abstract List<String> getOut();

        public abstract List<String> getErr();

        public abstract int getCode();

        public boolean isSuccess() {
            return getCode() == 0;
        }
    }

    /** Receives the result of a submitted job. */
    public interface ResultCallback {
        void onResult(Result out);
    }

    /** Commands to run in one shell. */
    public abstract static class Job {
        public abstract Job add(String... commands);

        /** Runs the commands in the background; the callback runs on the executor (or the job's thread when null). */
        public abstract void submit(Executor executor, ResultCallback callback);
    }
}
