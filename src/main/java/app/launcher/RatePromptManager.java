/*
 * Decides whether to ask for a Play in-app review and, when allowed, starts the review flow.
 * HomeScreenListener waits for the launcher to reach the home screen, removes itself from the
 * controller's lifecycle observers so it fires once, and then calls requestReview. requestReview
 * checks isPromptSuppressed, which reads the last-prompt and first-start times from preferences
 * and a remote config flag, and only then builds the ReviewManager on first use through a lazy
 * initializer.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;
import java.util.concurrent.Executor;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RatePromptManager {
    public static final CompanionObject Companion = new CompanionObject(null);
    public final HomeActivityController reviewManagerStore;
    public final Context context;
    public final SharedPreferences prefs;
    public final RemoteConfig remoteConfig;
    public final LauncherUpdater launcherUpdater;
    public final AnalyticsManager listenerRegistry;
    /**
     * Created on the first getValue call in requestReview, not in the constructor.
     */
    public final Lazy reviewManager;

    public static final class CompanionObject {
        public CompanionObject(DefaultConstructorMarker marker) {
        }
    }

    public final class HomeScreenListener implements Disposable {
        public final Launcher lifecycleSource;

        @Override
        public void stop() {
        }

        public HomeScreenListener(Launcher lifecycleSource) {
            this.lifecycleSource = lifecycleSource;
        }

        @Override
        public void start() {
            Launcher source = this.lifecycleSource;
            // Any other screen leaves the listener registered, so a later start can try again.
            if (source.getState() != LauncherScreen.HOME) {
                return;
            }
            HomeActivityController controller = RatePromptManager.this.reviewManagerStore;
            controller.lifecycle.observers.remove(this);
            RatePromptManager.requestReview(RatePromptManager.this, null, 1);
        }

        @Override
        public boolean equals(Object obj) {
            // Any two listeners compare equal and share one hash code, so remove(this) also
            // matches a listener instance other than this one.
            return this == obj || (obj instanceof HomeScreenListener);
        }

        @Override
        public int hashCode() {
            return HomeScreenListener.class.hashCode();
        }
    }

    public RatePromptManager(HomeActivityController reviewManagerStore,
            Context context,
            SharedPreferences prefs,
            RemoteConfig remoteConfig,
            LauncherUpdater preferences,
            AnalyticsManager listenerRegistry) {
        this.reviewManagerStore = reviewManagerStore;
        this.context = context;
        this.prefs = prefs;
        this.remoteConfig = remoteConfig;
        this.launcherUpdater = preferences;
        this.listenerRegistry = listenerRegistry;

        final class ReviewManagerInitializer extends Lambda implements Function0 {
            public ReviewManagerInitializer() {
                super(0);
            }

            @Override
            public Object invoke() {
                Context context = RatePromptManager.this.context;
                // The Play Core dialog wrapper activity is passed to Coroutines.setEnabledState
                // before the manager exists.
                Coroutines.setEnabledState(context.getPackageManager(),
                        new ComponentName(context.getPackageName(),
                        "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), 1);
                Context applicationContext = context.getApplicationContext();
                // Falls back to the given context when getApplicationContext returns null.
                Context resolved = applicationContext != null ? applicationContext : context;
                return ReviewManagerFactory.create(resolved);
            }
        }

        this.reviewManager = LazyKt.lazy(new ReviewManagerInitializer());
    }

    public static void requestReview(RatePromptManager manager, Function0 completion, int reason) {
        if (manager.isPromptSuppressed()) {
            return;
        }

        Task<ReviewInfo> pending = ((ReviewManager) manager.reviewManager.getValue()).requestReviewFlow();
        ReviewRequestListener listener = new ReviewRequestListener(manager, null);
        Objects.requireNonNull(pending);
        Executor executor = TaskExecutors.MAIN_THREAD;
        // The completion listener is run on the main thread.
        pending.addOnCompleteListener(executor, listener);
    }

    public final boolean isPromptSuppressed() {
        long now = System.currentTimeMillis();
        long lastShown = prefs.getLong("dralalio.launcher.key.LAST_RATE_PROMPT_SHOWN_DATE", 0L);
        // 2592000000 ms is 30 days. With no stored date the default 0 makes the gap huge, so a
        // first prompt is not blocked; a prompt 10 days ago gives 864000000, which suppresses.
        if (now - lastShown < 2592000000L) {
            return true;
        }

        LauncherUpdater updater = launcherUpdater;
        // Defaulting to now means a missing first-start time gives a gap near 0, below the one-day
        // 86400000 ms limit, so the prompt stays suppressed.
        long firstStart = updater.preferences.getLong("dralalio.launcher.key.FIRST_START_TIME",
                System.currentTimeMillis());
        if (now - firstStart < 86400000L) {
            return true;
        }

        Object value = remoteConfig.getValue("show_rate_prompt");
        // Only a value equal to Boolean.TRUE allows the prompt; null, false or any other type
        // suppresses it.
        return !Intrinsics.areEqual(value, Boolean.TRUE);
    }
}
