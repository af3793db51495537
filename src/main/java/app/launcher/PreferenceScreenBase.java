package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.Maxr1998.modernpreferences.PreferencesAdapter;

import dralalio.launcher.R;

import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.java.KoinJavaComponent;

/**
 * Preference screen item with base functionality.
 */
public abstract class PreferenceScreenBase implements SharedPreferences.OnSharedPreferenceChangeListener, KoinComponent {

    /**
     * Shared Preference key associated with this element.
     */
    public final String key;

    /**
     * Context object for use by subclasses.
     */
    public final Context context;

    public final AppContext config;

    public final SharedPreferences prefs;

    /**
     * Purchase object for use by subclasses.
     */
    public final PurchaseManager repository;

    /**
     * SettingsStore object for use by subclasses.
     */
    public final SettingsStore settings;

    /**
     * Lazily resolved {@link ConsentScreen}.
     */
    public final Lazy lazyStore;

    /** The home screen object the settings act on. */
    public final HomeScreen home;

    /** The home screen and its services, under the names the screens use. */
    public final SettingsServices homeScreen, appHolder, launcher;

    /** Where the screens show their dialogs and sheets. */
    public final DialogLauncher dialogs;

    /** The context, as the community screen calls it. */
    public final Context host;

    /** Where the screens log their events. */
    public final AnalyticsManager analytics;

    /** Set by the root screen class: the controller of the settings activity. */
    public SettingsController settingsController;

    /**
     * Copies the shared services out of config and registers this element as a preference
     * listener; the registration stays until release() is called.
     */
    public PreferenceScreenBase(HomeScreen config, String key) {
        this.config = config;
        this.key = key;
        this.context = config.context;
        this.prefs = KoinJavaComponent.get(SharedPreferences.class);
        this.repository = KoinJavaComponent.get(PurchaseManager.class);
        this.settings = KoinJavaComponent.get(SettingsStore.class);
        this.home = config;
        this.homeScreen = this.appHolder = this.launcher = new SettingsServices(config);
        this.dialogs = KoinJavaComponent.get(DialogLauncher.class);
        this.host = this.context;
        this.analytics = KoinJavaComponent.get(AnalyticsManager.class);
        // Nothing is resolved here; the first getStore() call runs ScopeInitializer, and later
        // calls reuse that result.
        this.lazyStore = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ScopeInitializer(this, null, null));
        // Registration happens before any subclass constructor body runs, so an
        // onSharedPreferenceChanged override can be called before subclass fields are set.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Returns the title to display.
     */
    public abstract String getTitle();

    /**
     * Returns the sub-elements of this element, if any.
     */
    public List<PreferenceScreenBase> getChildren() {
        return CollectionsKt.emptyList();
    }

    /**
     * Returns the lazily resolved {@link ConsentScreen}.
     */
    public final ConsentScreen getStore() {
        return (ConsentScreen) lazyStore.getValue();
    }

    /**
     * Called on a change of any SharedPreference; does nothing by default.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {}
    
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onLoaded() {}
    
    /**
     * Release any resources associated with this element.
     */
    public void release() {
        // Unregisters this element first, then releases every child from getChildren(), so a whole
        // tree is detached by one call on its root.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // getChildren() is called again here, so the children released are the ones it returns
        // now.
        for (PreferenceScreenBase pe : getChildren())
            pe.release();
    }

    /**
     * Creates the page of {@code config} in {@code host}: builds this screen's rows, shows them in
     * a list (inside the custom view of createView when there is one), adds the page to the host's
     * container and returns it.
     */
    public Screen attach(ScreenHost key, Screen.ScreenConfig params) {
        ViewGroup container = key.getContainer();
        Context activity = container.getContext();
        PreferenceScreen shown = buildScreen(key, new PreferenceScreen.Builder(activity, "parent"));
        de.Maxr1998.modernpreferences.PreferenceScreen.Builder rows =
                new de.Maxr1998.modernpreferences.PreferenceScreen.Builder(activity);
        for (PreferenceItem item : shown.items) {
            de.Maxr1998.modernpreferences.Preference row = item.toPreference(prefs);
            if (item instanceof PreferenceScreen && ((PreferenceScreen) item).base != null) {
                // A row made by a child screen class opens that child's page.
                PreferenceScreenBase child = ((PreferenceScreen) item).base;
                row.setClickListener((pref, holder) -> {
                    ScreenKey childKey = child.createKey(key, new ScreenKey.Params(activity, child.getTitle()));
                    key.getScreenStore().openScreen(new Screen.ScreenConfig(child, childKey, params));
                    return false;
                });
            }
            rows.addPreferenceItem(row);
        }
        PreferencesAdapter adapter = new PreferencesAdapter(rows.build());
        PreferenceFragmentBase fragment = createView(settingsController, params);
        ViewGroup view;
        RecyclerView list;
        if (fragment != null) {
            view = fragment.rootView;
            list = view.findViewById(R.id.recycler_view);
        } else {
            list = new RecyclerView(activity);
            view = list;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        if (params.key.hasScrollPosition) {
            layoutManager.scrollToPosition(params.key.scrollPosition);
        }
        container.addView(view);
        key.getScreenStore().current = params;
        Screen screen = new Screen(view, params, key, list, fragment);
        if (fragment != null) {
            fragment.onStart();
        }
        onLoaded();
        return screen;
    }

    /**
     * Creates a {@link ScreenKey} for a page of this screen class in {@code dependency}.
     */
    public ScreenKey createKey(ScreenHost dependency, ScreenKey.Params factory) {
        ScreenKey element;
        // Returns a new element on every call.
        element = new ScreenKey(dependency, factory, 0, false, 12);
        return element;
    }

    /**
     * Builds this screen's rows into a screen of its own, adds that screen to {@code builder} (the
     * parent's rows) and returns it. Screen classes that only hold children have no rows.
     */
    public PreferenceScreen buildScreen(ScreenContext screenContext, PreferenceScreen.Builder builder) {
        PreferenceScreen screen = new PreferenceScreen.Builder(builder.context, key).build();
        builder.addItem(screen);
        return screen;
    }

    /**
     * The custom part of this screen's page, or null for a page that is only the list of rows.
     */
    public PreferenceFragmentBase createView(SettingsController host, PreferenceFragmentBase.Listener listener) {
        return null;
    }

    /** Called each time the page of this screen class comes to the front again. */
    public void refreshState() {
    }

    /** Brings this screen class and its children up to date when their page is shown again. */
    public void navigate() {
        refreshState();
        for (PreferenceScreenBase child : getChildren())
            child.navigate();
    }

    /** The controller of the settings activity showing this screen class. */
    public final SettingsController getSettingsController() {
        return settingsController;
    }

    /** The settings host shared by the settings sheets. */
    public final PrefsHolder readColor() {
        return KoinJavaComponent.get(PrefsHolder.class);
    }
}
