/*
 * Static entry point, through Companion.init, that hands the app context to KoinInitializer.
 */
package app.launcher;

import android.content.Context;

import dralalio.launcher.core.startup.KoinInitializer;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * App-wide setup an activity needs before it starts: Koin and the app's modules, started once per
 * process.
 */
public final class AppInitializer {
    public static final Companion Companion = new Companion(null);

    private AppInitializer() {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final void init(Context context) {
            // The application context is passed rather than the caller's, so Koin keeps a context
            // that lives as long as the process, not an activity that may be destroyed.
            KoinInitializer.Companion.initialize(context.getApplicationContext());
        }
    }
}
