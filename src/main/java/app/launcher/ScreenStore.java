/*
 * A ViewModel that keeps the settings tree across activity recreation and links it to the app-wide
 * SettingsController. On construction it builds its own controller and root screen, then points
 * the shared controller at itself. onCleared releases the tree and unlinks the shared controller.
 */
package app.launcher;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import dralalio.launcher.core.LauncherApplication;

import org.koin.java.KoinJavaComponent;

/**
 * State of the settings activity that outlives configuration changes: the root screen class with
 * its children, the page on display and the activity showing it (null between two activities).
 */
public final class ScreenStore extends AndroidViewModel {
    public final HomeScreen homeScreen;
    public final PreferenceScreenBase screenBase;
    public final SettingsController controller;
    public ScreenHost host;
    /** The config of the page attached last. */
    public Screen.ScreenConfig current;

    public ScreenStore(Application application) {
        super(application);
        this.homeScreen = LauncherApplication.Companion.getInstance(application);
        this.controller = new SettingsController(this);
        // controller is created first because the root screen takes it.
        this.screenBase = new SettingsRootScreen(homeScreen, controller);
        // The app-wide controller now works on this store.
        SettingsController shared = KoinJavaComponent.get(SettingsController.class);
        shared.store = this;
    }

    /** Shows the page of config in the current host; without a host nothing happens. */
    public void openScreen(Screen.ScreenConfig config) {
        // host is read once into a local, so the null check and the call use the same host.
        ScreenHost target = this.host;
        if (target != null) {
            target.showScreen(config);
        }
    }

    @Override
    protected void onCleared() {
        // Unregisters the preference listeners of the whole tree of screen classes.
        screenBase.release();
        SettingsController shared = KoinJavaComponent.get(SettingsController.class);
        // Unlinks only if the shared controller still points here; another store that has taken it
        // over keeps it.
        if (shared.store == this) {
            shared.store = null;
        }
    }
}
