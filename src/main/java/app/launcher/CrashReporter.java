/*
 * Records a Throwable by packaging it, with the current thread and time, into a LogExceptionTask
 * and passing it to the controller's background worker. The caller does not run the logging task
 * itself. getInstance fetches the shared reporter from the default AppHost's component registry.
 */
package app.launcher;

import java.util.Date;
import java.util.Objects;

public class CrashReporter {
    public final CrashCore core;

    public CrashReporter(CrashCore core) {
        this.core = core;
    }

    /**
     * The thread and date are taken here on the caller's thread, so they describe where and when
     * the exception was reported, not when the worker runs the task.
     */
    public void recordException(Throwable throwable) {
        CrashController controller = this.core.controller;
        Thread thread = Thread.currentThread();
        Objects.requireNonNull(controller);
        Date date = new Date();
        BackgroundWorker worker = controller.backgroundWorker;
        LogExceptionTask task = new LogExceptionTask(controller, date, throwable, thread);
        Objects.requireNonNull(worker);
        worker.submit(new WorkerTask(worker, task));
    }


    public static CrashReporter getInstance() {
        AppHost firebase = AppHost.getDefault();
        firebase.ensureNotDeleted();
        CrashReporter instance = (CrashReporter) firebase.components.get(CrashReporter.class);
        // Throws NullPointerException with this message if the registry holds no reporter.
        Objects.requireNonNull(instance, "FirebaseCrashlytics component is not present.");
        return instance;
    }
}
