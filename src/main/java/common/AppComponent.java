/*
 * Starts Koin in its constructor, so every injected dependency of HomeScreen can resolve by the
 * time initialize is called. Each call to initialize builds a new HomeScreen.
 */
package common;

import android.content.Context;

import app.launcher.HomeScreen;
import dralalio.launcher.core.startup.KoinInitializer;

/**
 * Factory of the process-wide HomeScreen that LauncherApplication keeps until first use. Koin is
 * started (through KoinInitializer) when the factory is prepared, since HomeScreen and every
 * injected field resolve through it.
 */
public final class AppComponent {
    public final Context context;

    public AppComponent(Context context) {
        this.context = context;
        KoinInitializer.Companion.initialize(context);
    }

    /** Builds the shared HomeScreen; it registers itself in Koin's root scope. */
    public HomeScreen initialize() {
        return new HomeScreen();
    }
}
