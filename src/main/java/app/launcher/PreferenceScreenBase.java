package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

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

    /**
     * Copies the shared services out of config and registers this element as a preference
     * listener; the registration stays until release() is called.
     */
    public PreferenceScreenBase(AppContext config, String key) {
        this.config = config;
        this.key = key;
        this.context = config.context;
        this.prefs = config.prefs;
        this.repository = config.repository;
        this.settings = config.settings;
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
     * Creates the instance for {@code key} with {@code params}.
     */
    public abstract Instance createInstance(InstanceKey key, Instance.Params params);

    /**
     * Creates a {@link DependencyElement} for {@code dependency} using {@code factory}.
     */
    public DependencyElement createDependency(Dependency dependency, DependencyElement.Factory factory) {
        DependencyElement element;
        // Returns a new element on every call.
        element = new DependencyElement(dependency, factory, 0, false, 12);
        return element;
    }
}
