package dralalio.launcher.core.startup;

import android.content.Context;

import common.ContextFactory;
import app.launcher.CrashReporter;
import app.launcher.EmptyLists;
import common.KoinBuilder;
import common.KoinInitializedEvent;
import common.KoinSetup;
import common.KoinStartup;
import app.launcher.LazyFactory;
import common.ReporterCore;
import common.ReporterLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;
import java.util.Objects;

import org.koin.core.error.KoinAppAlreadyStartedException;
import kotlin.collections.CollectionsKt;

/**
 * Startup component that starts Koin once and reports how long it took since the crash reporter
 * began timing.
 */
public final class KoinInitializer implements ContextFactory {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker $constructor_marker) {
        }

        public final void initialize(Context context) {
            KoinStartup.getInstance(context).register(KoinInitializer.class);
        }
    }

    @Override
    public List<Class<ContextFactory<?>>> dependencies() {
        // No dependencies, so it can run before any other startup component.
        return CollectionsKt.emptyList();
    }

    @Override
    public Object start(Context context) throws KoinAppAlreadyStartedException {
        KoinSetup koinSetup = new KoinSetup(context);
        KoinBuilder start;
        // Check and assignment share LazyFactory.lock so two starts cannot both see koin as null.
        synchronized (LazyFactory.lock) {
            start = new KoinBuilder(null);
            if (LazyFactory.koin != null) {
                // A second start always fails instead of replacing the running container.
                throw new KoinAppAlreadyStartedException("A Koin Application has already been started");
            }
            LazyFactory.koin = start.koin;
            koinSetup.attach(start);
            start.start();
        }
        ReporterCore core = CrashReporter.getInstance().core;
        Objects.requireNonNull(core);
        // Milliseconds between the reporter's start time and the end of Koin startup, posted as an
        // event.
        long elapsed = System.currentTimeMillis() - core.startTime;
        ReporterLogger logger = core.logger;
        logger.queue.post(new KoinInitializedEvent(logger, elapsed, "Koin initialized"));
        return start;
    }
}
