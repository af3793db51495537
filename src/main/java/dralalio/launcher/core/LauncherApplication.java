package dralalio.launcher.core;

import android.app.Application;
import android.content.Context;

import common.AppComponent;
import app.launcher.HomeScreen;
import org.koin.core.context.GlobalContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds a single shared HomeScreen for the process; onCreate prepares the factory and getInstance
 * builds the instance on first use.
 */
public final class LauncherApplication extends Application implements androidx.work.Configuration.Provider {

    public static AppComponent instanceFactory;

    public static boolean isDebug;

    public static volatile HomeScreen instance;

    public static boolean initialized;

    public static final Companion Companion = new Companion(null);

    @Override
    public void onCreate() {
        super.onCreate();
        Companion.initialize(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Clearing the instance first means a later getInstance rebuilds rather than returning a
        // screen tied to a closed Koin.
        instance = null;
        // Same lock KoinInitializer's start holds (GlobalContext), so closing and starting
        // cannot interleave.
        GlobalContext.INSTANCE.stopKoin();
        // A later Application of the same process (a test's next one) prepares its factory again.
        instanceFactory = null;
        initialized = false;
    }

    /**
     * WorkManager (the usage report and icon uploads) is initialised on its first use with the
     * default configuration: the libraries' startup provider that would initialise it is not
     * merged into this manifest.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /** The shared HomeScreen, built on first use (Companion.getInstance). */
    public static HomeScreen appComponentOf(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker $constructor_marker) {
        }

        /** Makes sure the shared HomeScreen exists (a service started before the app's UI). */
        public static HomeScreen start(Context context) {
            return LauncherApplication.Companion.getInstance(context);
        }

        /** The shared HomeScreen, under the name views use. */
        public static HomeScreen of(Context context) {
            return LauncherApplication.Companion.getInstance(context);
        }

        public final synchronized void initialize(Context context) {
            if (!LauncherApplication.initialized) {
                // Requires instanceFactory to be null on first initialization; a second factory
                // before the flag is set fails here.
                if (true ^ (instanceFactory == null)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Flag rather than factory nullity guards re-entry, because getInstance nulls the
                // factory after use.
                instanceFactory = new AppComponent(context);
                LauncherApplication.initialized = true;
            }
        }

        // Creates the shared instance once, using the application context.
        public final HomeScreen getInstance(Context context) {
            HomeScreen $receiver = LauncherApplication.instance;
            if ($receiver == null) {
                HomeScreen created;
                synchronized (this) {
                    // Second check under the lock: another thread may have created the instance
                    // after the unsynchronized read.
                    final HomeScreen $this$synchronized = LauncherApplication.instance;
                    if ($this$synchronized != null) {
                        return $this$synchronized;
                    }
                    // Always keeps the application context so the long-lived instance does not
                    // retain an Activity.
                    final Context appContext = !(context instanceof Application) ? context.getApplicationContext() : context;
                    LauncherApplication.Companion.initialize(appContext);
                    created = LauncherApplication.instance = instanceFactory.initialize();
                    // Factory is dropped once the instance exists; only the initialized flag stops
                    // initialize from recreating it.
                    LauncherApplication.instanceFactory = null;
                }
                return created;
            }
            return $receiver;
        }
    }
}
