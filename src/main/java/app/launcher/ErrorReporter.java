/*
 * Every report overload and both toast variants end in report(error, message). That method always
 * writes the log line first. Then, when crashlytics() finds a default FirebaseApp, it attaches the
 * note and records the exception. crashlytics() takes its context from CommonUtils.appContext,
 * else from the running Koin container; with neither, nothing goes to Crashlytics.
 */
package app.launcher;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

/**
 * Reports errors the app survives. They go to Crashlytics when the app's Firebase project is set
 * up (a default FirebaseApp exists), and to the log in every case.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        report(error, null);
    }

    public static void report(Throwable error, String message) {
        AppLogger.e("report: " + (message != null ? message + ": " : "") + error);
        FirebaseCrashlytics crashlytics = crashlytics();
        if (crashlytics != null) {
            // The note is logged before recordException, so it goes with that report.
            if (message != null) crashlytics.log(message);
            crashlytics.recordException(error);
        }
    }

    // The int is the default-argument mask: bit 2 drops the message
    public static void report(Throwable error, String message, int defaults) {
        // Example: defaults 3 has bit 2 set (3 & 2 = 2), so the message is dropped; defaults 1
        // keeps it.
        report(error, (defaults & 2) != 0 ? null : message);
    }

    public static void report$default(Throwable error, String message, int defaults) {
        report(error, message, defaults);
    }

    public static void reportError(Throwable error, String message) {
        report(error, message);
    }

    /** Shows the error text as a toast and reports the error. */
    public static void showError(Context context, int textRes, Context toastContext, int duration,
                                 Throwable error, String message) {
        Toasts.show(context, textRes, toastContext, duration);
        report(error, message);
    }

    public static void report(Context context, int textRes, Context toastContext, int duration,
                              Throwable error, String message) {
        showError(context, textRes, toastContext, duration, error, message);
    }

    /** Crashlytics of the default FirebaseApp, or null where none was initialised. */
    static FirebaseCrashlytics crashlytics() {
        Context context = CommonUtils.appContext;
        if (context == null) {
            // The application context Koin holds, once the app has started it.
            Koin koin = GlobalContext.INSTANCE.getOrNull();
            // No Koin container started yet, or no Context bound in it: Crashlytics is skipped and
            // only the log line remains.
            if (koin == null) return null;
            context = (Context) koin.getOrNull(Reflection.getOrCreateKotlinClass(Context.class), null, null);
            if (context == null) return null;
        }
        List<FirebaseApp> apps = FirebaseApp.getApps(context);
        // FirebaseCrashlytics.getInstance works on the default app, so it is only called once the
        // loop has found that app.
        for (FirebaseApp app : apps) {
            if (FirebaseApp.DEFAULT_APP_NAME.equals(app.getName())) {
                return FirebaseCrashlytics.getInstance();
            }
        }
        return null;
    }
}
