/*
 * Holds the settings store of one settings activity and routes page openings through it.
 * Navigator.open sorts targets by type: page configs and screen classes go to the store, and sheet
 * blocks go to the SheetDispatcher from Koin. requireActivity reaches the activity through the
 * store's host.
 */
package app.launcher;

import android.content.Context;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function1;

import org.koin.java.KoinJavaComponent;

/**
 * Gives the settings screen classes the activity they are shown in and a navigator that opens
 * other pages in it. Each settings store has its own; the app-wide one (Koin, which every list item
 * holds) works on the store of the settings activity made last, and on none while there is none.
 */
public final class SettingsController {
    /**
     * Mutable. While it is null, open drops every target except sheets, and requireActivity
     * throws.
     */
    public ScreenStore store;
    public final Navigator navigator;

    public SettingsController(ScreenStore store) {
        this.store = store;
        this.navigator = new Navigator();
    }

    /** The app-wide controller: it follows the settings stores as they are made and cleared. */
    public SettingsController() {
        this(null);
    }

    public Navigator navigator() {
        return navigator;
    }

    /** The settings activity; throws when no activity shows the settings. */
    public ComponentActivity requireActivity() {
        ScreenHost host = store == null ? null : store.host;
        if (host == null) {
            throw new IllegalStateException("Settings are not attached to an activity.");
        }
        // The context comes from the host's container view and is cast to ComponentActivity.
        return (ComponentActivity) host.getContainer().getContext();
    }

    public final class Navigator {
        /**
         * Opens target: a page config (shown again as it is), a settings screen class (a new page
         * after the current one, so Back returns to it) or a settings sheet.
         */
        public void open(Object target) {
            // Sheets don't go through the store but through the SheetDispatcher, so they are the
            // only targets that get past a null store.
            if (store == null && !(target instanceof Function1)) {
                // No settings activity shows: there is no page to open one after.
                return;
            }
            if (target instanceof Screen.ScreenConfig) {
                store.openScreen((Screen.ScreenConfig) target);
            } else if (target instanceof PreferenceScreenBase) {
                PreferenceScreenBase base = (PreferenceScreenBase) target;
                ScreenHost host = store.host;
                // A store without a host drops the request silently.
                if (host == null) return;
                Context context = host.getContainer().getContext();
                // The key is built from the host, the context and the screen's title, then paired
                // in the config with the screen and store.current.
                ScreenKey key = base.createKey(host, new ScreenKey.Params(context, base.getTitle()));
                store.openScreen(new Screen.ScreenConfig(base, key, store.current));
            } else if (target instanceof Function1) {
                // A settings sheet: the block that fills its builder.
                SheetDispatcher sheets = KoinJavaComponent.get(SheetDispatcher.class);
                sheets.execute((Function1) target);
            } else {
                // Any other type fails with an exception rather than being dropped, unlike the
                // no-store case above.
                throw new IllegalArgumentException("Cannot open " + target);
            }
        }
    }
}
