/*
 * Wraps a default uncaught-exception handler. It first passes the thread and throwable to the
 * reporter, then hands them on to the wrapped handler on every path, with handling set to true for
 * the duration.
 */
package app.launcher;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashlyticsExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * True from entry until the wrapped default handler returns.
     */
    public final AtomicBoolean handling;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final ExceptionReporter reporter;
    public final ReportContext reportContext;

    public interface ExceptionReporter {
    }

    public CrashlyticsExceptionHandler(ExceptionReporter exceptionReporter, ReportContext reportContext, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.reporter = exceptionReporter;
        this.reportContext = reportContext;
        this.defaultHandler = uncaughtExceptionHandler;
        this.handling = new AtomicBoolean(false);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        this.handling.set(true);
        // With a null thread or throwable nothing is reported, but the default handler still runs
        // below.
        if (!(thread == null || th == null)) {
            try {
                ((CrashReportHandler) this.reporter).report(this.reportContext, thread, th);
            } catch (Exception e) {
                // a failing report must not keep the default handler from running
            } catch (Throwable th2) {
                // An Error from the reporter still reaches the default handler and resets the flag
                // before being rethrown.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                }
                this.defaultHandler.uncaughtException(thread, th);
                this.handling.set(false);
                throw th2;
            }
        }
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
        }
        this.defaultHandler.uncaughtException(thread, th);
        this.handling.set(false);
    }
}
