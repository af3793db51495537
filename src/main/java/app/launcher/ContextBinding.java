package app.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the app-wide broadcasts the launcher reacts to (work profile changes, legacy shortcut
 * installs, wallpaper and locale changes) and configuration changes (dark mode), and passes each
 * on to the registered listeners. A listener checks the action itself.
 */
public final class ContextBinding extends BroadcastReceiver implements ComponentCallbacks {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String PERMISSION_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
    public static final String ACTION_ARTWORK_CHANGED = "com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED";

    /** Work profiles added, removed, made available or unavailable. */
    public interface Listener {
        void onUserProfileChanged(Intent intent, String action);
    }

    /** Shortcuts that other apps ask the launcher to install. */
    public interface PaddingListener {
        void onInstallShortcut(Intent intent, String action);
    }

    /** Wallpaper changes and switches between light and dark mode. */
    public interface ThemeListener {
        void onWallpaperIntent(Intent intent, String action);

        /** Null when the mode is not known. */
        void onDarkModeChanged(Boolean darkMode);
    }

    public interface LocaleListener {
        void onLocaleChanged(Intent intent, String action);
    }

    /** Any of Listener, PaddingListener and ThemeListener. */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
    public final List<LocaleListener> localeListeners = new CopyOnWriteArrayList<>();

    private Boolean darkMode;

    public ContextBinding(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction(ACTION_ARTWORK_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Muzei's artwork changes and shortcut installs come from other apps; only apps holding
        // the install-shortcut permission may install one.
        ContextCompat.registerReceiver(appContext, this, filter, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(appContext, this, new IntentFilter(ACTION_INSTALL_SHORTCUT),
                PERMISSION_INSTALL_SHORTCUT, null, ContextCompat.RECEIVER_EXPORTED);
        appContext.registerComponentCallbacks(this);
        this.darkMode = isDarkMode(appContext.getResources().getConfiguration());
    }

    private static boolean isDarkMode(Configuration configuration) {
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            for (LocaleListener listener : localeListeners) {
                listener.onLocaleChanged(intent, action);
            }
            return;
        }
        for (Object listener : listeners) {
            if (action.startsWith("android.intent.action.MANAGED_PROFILE_")) {
                if (listener instanceof Listener) {
                    ((Listener) listener).onUserProfileChanged(intent, action);
                }
            } else if (ACTION_INSTALL_SHORTCUT.equals(action)) {
                if (listener instanceof PaddingListener) {
                    ((PaddingListener) listener).onInstallShortcut(intent, action);
                }
            } else if (listener instanceof ThemeListener) {
                ((ThemeListener) listener).onWallpaperIntent(intent, action);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Boolean dark = isDarkMode(newConfig);
        if (dark.equals(darkMode)) {
            return;
        }
        darkMode = dark;
        for (Object listener : listeners) {
            if (listener instanceof ThemeListener) {
                ((ThemeListener) listener).onDarkModeChanged(dark);
            }
        }
    }

    @Override
    public void onLowMemory() {
    }
}
