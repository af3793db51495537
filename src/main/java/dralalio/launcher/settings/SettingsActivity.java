/*
 * Hosts the launcher's settings in one activity that shows a single Screen at a time inside a root
 * container. Dependencies come lazily from Koin through the provider classes at the bottom. A
 * ScreenStore view model, reached through getScreenStore, holds the base that attaches screens and
 * a reference back to this activity as host. onCreate attaches the root screen and may register a
 * rate prompt listener; showScreen swaps screens with a fade-and-scale entry, and back presses
 * step to the previous config while one exists. SettingsLauncher and the static methods open the
 * activity, record the visit and report launch failures.
 */
package dralalio.launcher.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.koin.core.qualifier.Qualifier;
import app.launcher.AnalyticsManager;
import app.launcher.AnimatorType;
import app.launcher.Animations;
import app.launcher.AppInitializer;
import app.launcher.BackPressHandler;
import app.launcher.BaseActivity;
import app.launcher.ViewUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.launcher.Launcher;
import app.launcher.ErrorDialogs;
import kotlin.jvm.internal.Intrinsics;
import app.launcher.IntentHelper;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import kotlin.LazyKt;
import kotlin.Lazy;
import androidx.lifecycle.ViewModelLazy;
import app.launcher.PreferenceScreenBase;
import app.launcher.PreferenceWriter;
import app.launcher.PurchaseManager;
import kotlin.random.Random;
import app.launcher.RatePromptManager;
import app.launcher.Screen;
import app.launcher.ScreenHost;
import app.launcher.ScreenKey;
import app.launcher.ScreenStore;
import org.koin.core.component.KoinScopeComponent;
import app.launcher.Toasts;
import kotlin.jvm.internal.Reflection;
import app.launcher.WallpaperPresenter;

import dralalio.launcher.R;
import dralalio.launcher.model.HomeActivityLifecycleCallbacks;
import kotlin.LazyThreadSafetyMode;

public final class SettingsActivity extends BaseActivity implements ScreenHost, BackPressHandler {
    /**
     * Each SYNCHRONIZED lazy resolves its dependency once, under a lock, on the first getValue;
     * later calls return the cached object. This one holds the Launcher used to dismiss dialogs on
     * back press and to build the rate prompt listener.
     */
    public final Lazy dialogPresenterLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DialogPresenterProvider(this, null, null));
    public final Lazy themeManagerLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ThemeProvider(this, null, null));
    /**
     * Despite the field name, AnalyticsProvider resolves a PurchaseManager, and onStart casts the
     * value to that type.
     */
    public final Lazy analyticsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new AnalyticsProvider(this, null, null));
    public final Lazy ratePromptLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new RatePromptProvider(this, null, null));
    /**
     * The ViewModelLazy ties ScreenStore to this activity's ViewModelStore and builds it with the
     * activity's default factory, both supplied by the two provider classes below.
     */
    public final Lazy screenStoreLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ScreenStore.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this));

    /**
     * Set in onCreate and handed out by getContainer.
     */
    public ViewGroup rootView;
    /**
     * Non-null once onCreate has run; onStart, onDestroy, showScreen and back handling all
     * dereference it.
     */
    public Screen currentScreen;

    @Override
    public void onCreate(Bundle bundle) {
        AppInitializer.Companion.init(this);
        super.onCreate(bundle);

        // The theme is set before setContentView so the inflated layout picks up the settings
        // theme.
        setTheme(((WallpaperPresenter) themeManagerLazy.getValue()).settingsThemeRes());
        setContentView(R.layout.settings_activity);

        rootView = findViewById(R.id.root_view);

        View decorView = getWindow().getDecorView();
        // The existing flags are kept and the two layout flags are ORed in, so content is laid out
        // behind the system bars with stable insets.
        decorView.setSystemUiVisibility(
            decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        PreferenceScreenBase screenBase = getScreenStore().screenBase;
        ScreenKey key = screenBase.createKey(this, new ScreenKey.Params(this, "root"));
        currentScreen = screenBase.attach(this, new Screen.ScreenConfig(screenBase, key, null, 4));
        // Registered after the root screen is attached, so the store reaches this activity as host
        // only once a current screen exists.
        getScreenStore().host = this;

        RatePromptManager ratePrompt = (RatePromptManager) ratePromptLazy.getValue();
        Launcher dialogPresenter = (Launcher) dialogPresenterLazy.getValue();
        // Registers the rate prompt with the remotely configured probability
        if (!ratePrompt.isPromptSuppressed()) {
            Double probability = ratePrompt.remoteConfig.getDouble("rate_prompt_settings_probability");
            // A missing or non-positive probability skips registration.
            if (probability != null && !(probability <= 0.0)) {
                // nextDouble returns a value in [0, 1), and the listener is added when that value
                // is at most the probability. With 0.25, a draw of 0.1 registers and a draw of 0.6
                // does not; any probability of 1 or more always registers.
                if (!(Random.Default.nextDouble() > probability)) {
                    RatePromptManager.HomeScreenListener listener = ratePrompt.new HomeScreenListener(dialogPresenter);
                    HomeActivityLifecycleCallbacks lifecycleCallbacks = ratePrompt.reviewManagerStore.lifecycleCallbacks;
                    // Skips adding a listener that the list already holds by equality.
                    if (!lifecycleCallbacks.listeners.contains(listener)) {
                        lifecycleCallbacks.listeners.add(listener);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current screen is disposed after super.onDestroy.
        currentScreen.dispose();
        ScreenStore store = getScreenStore();
        // Clears the host only while it still points at this instance, so a host set by another
        // instance is left in place.
        if (Intrinsics.areEqual(store.host, this)) {
            store.host = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Purchase state is refreshed on every start, not only on first creation.
        PurchaseManager.refreshState$default((PurchaseManager) analyticsLazy.getValue(), false, 1);
        currentScreen.config.base.navigate();
    }

    @Override
    public void showScreen(Screen.ScreenConfig config) {
        Screen previousScreen = currentScreen;
        // The old screen is disposed before the new one is attached, so the two never coexist in
        // the container.
        previousScreen.dispose();
        currentScreen = config.base.attach(this, config);
        ViewGroup view = currentScreen.view;
        view.setAlpha(0f);
        // The new view starts at about 93.5% size and fully transparent. After a 175 ms delay it
        // grows to full size and opacity over 175 ms, finishing 350 ms after this call. withLayer
        // draws it on a hardware layer while it animates.
        view.setScaleX(0.9345794f);
        view.setScaleY(0.9345794f);
        view.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(175)
            .setDuration(175)
            .setInterpolator(Animations.DECELERATE)
            .withLayer();
    }

    @Override
    public ViewGroup getContainer() {
        return rootView;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit uses the slide transitions.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    @Override
    public ScreenStore getScreenStore() {
        return (ScreenStore) screenStoreLazy.getValue();
    }

    @Override
    public boolean getShouldSkipBackPress() {
        // A non-null previous config means the screen was reached from another one. Back reopens
        // that config through the store and returns true; at the root it dismisses the Launcher
        // and returns false.
        Screen.ScreenConfig previous = currentScreen.config.previous;
        if (previous != null) {
            currentScreen.owner.getScreenStore().openScreen(previous);
            return true;
        }
        ((Launcher) dialogPresenterLazy.getValue()).dismiss();
        return false;
    }

    @Override
    public AnimatorType getAnimators() {
        return AnimatorType.SETTINGS;
    }

    public static final class SettingsLauncher implements KoinComponent {
        public SettingsLauncher(DefaultConstructorMarker marker) {}

        @Override
        public Koin getKoin() {
            return KoinComponent.DefaultImpls.getKoin(this);
        }

        /** The same as open, under the names some callers use. */
        public final void start(Context context, View viewOfOrigin) {
            open(context, viewOfOrigin);
        }

        public final void showScreen(Context context, View viewOfOrigin) {
            open(context, viewOfOrigin);
        }

        public final void open(Context context, View viewOfOrigin) {
            // Dependencies come from this object's own scope when it is a KoinScopeComponent,
            // otherwise from Koin's root scope. The class implements only KoinComponent, so the
            // root scope is used.
            boolean isScopeOwner = (Object) this instanceof KoinScopeComponent;
            SharedPreferences prefs = (SharedPreferences) (isScopeOwner
                    ? ((KoinScopeComponent) (Object) this).getScope() : getKoin().getScopeRegistry().getRootScope())
                    .get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null);
            // The flag is written only when it is still false, so repeat opens do not rewrite it.
            if (!prefs.getBoolean("dralalio.launcher.key.SETTINGS_OPENED", false)) {
                PreferenceWriter.putBoolean(prefs, "dralalio.launcher.key.SETTINGS_OPENED", true);
            }

            // The open event is tracked on every call, whether or not the flag was already set.
            AnalyticsManager.trackEvent$default((AnalyticsManager) (isScopeOwner
                    ? ((KoinScopeComponent) (Object) this).getScope() : getKoin().getScopeRegistry().getRootScope())
                    .get(Reflection.getOrCreateKotlinClass(AnalyticsManager.class), null, null),
                    "hsi_open_settings", null, 2);

            Intent intent = new Intent(context, SettingsActivity.class);
            IntentHelper.prepare(intent, false, 1);
            // Source bounds are the origin view's on-screen rectangle; with no view they are set
            // to null explicitly.
            if (viewOfOrigin == null) {
                intent.setSourceBounds(null);
            } else {
                intent.setSourceBounds(ViewUtils.getBoundsOnScreen(viewOfOrigin));
            }

            Animations animations = Animations.INSTANCE;
            Bundle options = animations.makeOptions(viewOfOrigin);
            // When no options can be made from the origin view, the context's default animation
            // options are used instead.
            if (options == null) {
                options = animations.makeDefault(context);
            }

            try {
                context.startActivity(intent, options);
            } catch (ActivityNotFoundException e) {
                Toasts.show(context, R.string.error_app_not_available, context, 0);
            } catch (Exception e) {
                ErrorDialogs.show(context, R.string.error_unknown, context, 0, e, null);
            }
        }
    }

    /**
     * Shared instance behind the static start and provideSharedValue entry points.
     */
    public static final SettingsLauncher Companion = new SettingsLauncher(null);

    /** Opens the settings, animated from the view when one is given (see SettingsLauncher.open). */
    public static void start(Context context, View viewOfOrigin) {
        Companion.open(context, viewOfOrigin);
    }

    /** The same as start, under the name the shortcut preview uses. */
    public static void provideSharedValue(Context context, View viewOfOrigin) {
        Companion.open(context, viewOfOrigin);
    }

    /**
     * Lazy provider that resolves the sheet controller (Launcher) from the Koin scope of the given callbacks, with the
     * given qualifier and parameters.
     */
    public static final class DialogPresenterProvider extends Lambda implements Function0 {
        public final ComponentCallbacks callbacks;
        public final Qualifier qualifier;
        public final Function0 parameters;

        public DialogPresenterProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.callbacks = callbacks;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            return AndroidKoinScopeExtKt.getKoinScope(callbacks).get(Reflection.getOrCreateKotlinClass(Launcher.class), qualifier, parameters);
        }
    }

    /**
     * Lazy provider that resolves WallpaperPresenter from the Koin scope of the callbacks, with the
     * given qualifier and parameters.
     */
    public static final class ThemeProvider extends Lambda implements Function0 {
        public final ComponentCallbacks callbacks;
        public final Qualifier qualifier;
        public final Function0 parameters;

        public ThemeProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.callbacks = callbacks;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            return AndroidKoinScopeExtKt.getKoinScope(callbacks).get(Reflection.getOrCreateKotlinClass(WallpaperPresenter.class), qualifier, parameters);
        }
    }

    /**
     * Stores only the callbacks and ignores the qualifier and parameters it is given. It resolves
     * a PurchaseManager with no qualifier and no parameters.
     */
    public static final class AnalyticsProvider extends Lambda implements Function0 {
        public final ComponentCallbacks callbacks;

        public AnalyticsProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.callbacks = callbacks;
        }

        @Override
        public final Object invoke() {
            return AndroidKoinScopeExtKt.getKoinScope(callbacks).get(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null);
        }
    }

    /**
     * Lazy provider that resolves RatePromptManager from the Koin scope of the callbacks, with the
     * given qualifier and parameters.
     */
    public static final class RatePromptProvider extends Lambda implements Function0 {
        public final ComponentCallbacks callbacks;
        public final Qualifier qualifier;
        public final Function0 parameters;

        public RatePromptProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.callbacks = callbacks;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            return AndroidKoinScopeExtKt.getKoinScope(callbacks).get(Reflection.getOrCreateKotlinClass(RatePromptManager.class), qualifier, parameters);
        }
    }

    /**
     * Supplies the activity's ViewModelStore to the ViewModelLazy, so the ScreenStore lives in
     * that store rather than being recreated on each access.
     */
    public static final class ViewModelStoreProvider extends Lambda implements Function0 {
        public final ComponentActivity activity;

        public ViewModelStoreProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Object invoke() {
            return this.activity.getViewModelStore();
        }
    }

    /**
     * Supplies the activity's default factory, which the ViewModelLazy uses to build the
     * ScreenStore the first time it is requested.
     */
    public static final class DefaultFactoryProvider extends Lambda implements Function0 {
        public final ComponentActivity activity;

        public DefaultFactoryProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Object invoke() {
            return this.activity.getDefaultViewModelProviderFactory();
        }
    }
}
