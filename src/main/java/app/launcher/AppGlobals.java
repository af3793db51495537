/*
 * Holder for two static fields that other code sets and reads. Its private constructor keeps it
 * from being created.
 */
package app.launcher;

import android.content.Context;

/** Process-wide values of the root-shell helper: the app context and a class looked up once. */
public final class AppGlobals {
    /** The class of Collections.synchronizedCollection's wrappers, looked up on first use. */
    public static Class<?> synchronizedCollectionClass;
    /** The application context, for reports. */
    public static Context context;

    private AppGlobals() {
    }
}
