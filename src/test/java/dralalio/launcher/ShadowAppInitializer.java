/*
 * Keeps androidx.startup's AppInitializer per application context instead of per JVM. getInstance
 * reuses the cached instance only while the same application context asks, and newProcess drops it
 * so the next call builds a new one even for that context. Both methods are synchronized on the
 * class, which keeps the two static fields consistent.
 */
package dralalio.launcher;

import android.content.Context;

import androidx.startup.AppInitializer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * androidx.startup's AppInitializer, one per Application as on a device, where a process has one:
 * Robolectric makes a new Application for each test in one JVM, and the library's own singleton
 * would keep the components of the first test (Koin) as started after LauncherApplication's
 * onTerminate stopped them. Listed in robolectric.properties.
 */
@Implements(value = AppInitializer.class, isInAndroidSdk = false)
public class ShadowAppInitializer {
    private static Context application;
    private static AppInitializer instance;

    @Implementation
    protected static synchronized AppInitializer getInstance(Context context) {
        Context app = context.getApplicationContext();
        // This is an identity check, so each test's new Application misses the cache.
        if (instance == null || application != app) {
            application = app;
            instance = ReflectionHelpers.callConstructor(AppInitializer.class, ClassParameter.from(Context.class, app));
        }
        return instance;
    }

    /** The process starts again with the same Application (a test's restart). */
    static synchronized void newProcess() {
        instance = null;
    }
}
