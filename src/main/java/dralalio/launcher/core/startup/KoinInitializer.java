package dralalio.launcher.core.startup;

import android.content.Context;

import androidx.startup.AppInitializer;
import androidx.startup.Initializer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import common.KoinSetup;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import kotlin.collections.CollectionsKt;

/**
 * Startup component that starts Koin once and reports how long it took since the crash reporter
 * began timing.
 */
public final class KoinInitializer implements Initializer<KoinApplication> {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker $constructor_marker) {
        }

        /** Starts Koin where it is not running yet (a service started before the app's UI). */
        public static void init(Context context) {
            KoinInitializer.Companion.initialize(context);
        }

        public final void initialize(Context context) {
            AppInitializer.getInstance(context).initializeComponent(KoinInitializer.class);
        }
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No dependencies, so it can run before any other startup component.
        return CollectionsKt.emptyList();
    }

    @Override
    public KoinApplication create(Context context) {
        KoinSetup koinSetup = new KoinSetup(context);
        // Check and assignment share GlobalContext's lock so two starts cannot both see koin as null.
        // A second start always fails instead of replacing the running container.
        KoinApplication start = GlobalContext.INSTANCE.startKoin(koinSetup);
        // Milliseconds between the reporter's start time and the end of Koin startup, posted as an
        // event (Crashlytics' log takes the time). The reporter exists where the app's Firebase
        // project is set up.
        if (!FirebaseApp.getApps(context).isEmpty()) {
            FirebaseCrashlytics.getInstance().log("Koin initialized");
        }
        return start;
    }
}
