/*
 * Gathers, once at construction, everything the settings screens call: parts taken from the
 * HomeScreen, singletons fetched from Koin and small helpers made here. Because the Koin lookups
 * happen in the constructor, Koin must be running before this is built. Several fields are aliases
 * of one object. The nested helpers turn screen actions into page navigation, app reloads or an
 * activity recreate. As a CoroutineScope it borrows the home screen's context, so its work is tied
 * to the home screen's scope.
 */
package app.launcher;

import android.content.Context;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

import org.koin.java.KoinJavaComponent;

/**
 * What the settings screens act on: the home screen and the services behind its settings (icon
 * pack, icon shape, font, wallpaper theme, lock screen, notification access, dialogs). Work the
 * screens start runs in the home screen's scope.
 */
public final class SettingsServices implements CoroutineScope {
    public final HomeScreen homeScreen;
    /**
     * context and activity are the same object, the HomeScreen's context.
     */
    public final Context context;
    /** The same context, where the screens read strings. */
    public final Context activity;
    /**
     * Taken from the HomeScreen's widgetRepository field and typed here as IconPackManager.
     */
    public final IconPackManager widgetRepository;
    public final ItemState itemState;
    public final IconShapeManager iconShapeManager;
    /** Shows the icon shape sheet. */
    public final SheetDispatcher iconPickerLauncher;
    public final FontManager fontManager;
    public final WallpaperPresenter wallpaperManager;
    public final LauncherAppState appState;
    public final HomeActivityController activityController;
    /** Where the settings' dialogs are shown. */
    public final DialogLauncher screen, dialogHost;
    public final RemoteConfig remoteConfig;
    public final LockScreenController lockScreen;
    /** Notification access, which the notification switch mirrors. */
    public final NotificationAccess largeOrientationAdapter;
    /** Opens a page of the home screen's list. */
    public final PageNavigator navigator;
    /** Opens the app's store listing (rate). */
    public final StoreChecker storeChecker;
    /** The app list pages the settings open (hidden apps, music apps). */
    public final AppList appList;
    /** The most used apps the home screen suggests. */
    public final AppListRefresh mostUsedApps;
    /** The order of the app list (smart sort). */
    public final AppListRefresh appSorter;
    /** Switches the home screen between its one and two column layouts. */
    public final LayoutSwitcher layoutSwitcher;

    public SettingsServices(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
        this.context = this.activity = homeScreen.context;
        this.widgetRepository = homeScreen.widgetRepository;
        this.itemState = homeScreen.itemState;
        this.iconShapeManager = KoinJavaComponent.get(IconShapeManager.class);
        this.iconPickerLauncher = KoinJavaComponent.get(SheetDispatcher.class);
        this.fontManager = KoinJavaComponent.get(FontManager.class);
        this.wallpaperManager = KoinJavaComponent.get(WallpaperPresenter.class);
        this.appState = KoinJavaComponent.get(LauncherAppState.class);
        this.activityController = homeScreen.activityController;
        // One DialogLauncher instance is assigned to both screen and dialogHost.
        this.screen = this.dialogHost = KoinJavaComponent.get(DialogLauncher.class);
        this.remoteConfig = KoinJavaComponent.get(RemoteConfig.class);
        // The lock screen controller is the HomeScreen's settingsRepository field.
        this.lockScreen = homeScreen.settingsRepository;
        // These helpers are made from the context for each SettingsServices, not fetched from
        // Koin.
        this.largeOrientationAdapter = new NotificationAccess(context);
        this.storeChecker = new StoreChecker(context);
        this.navigator = new PageNavigator(context);
        // AppList shares this navigator, so its pages open through the same PageNavigator.
        this.appList = new AppList(homeScreen, navigator);
        // mostUsedApps and appSorter are one instance, so refreshing through either reloads
        // everything.
        this.mostUsedApps = this.appSorter = new AppListRefresh();
        this.layoutSwitcher = new LayoutSwitcher();
    }

    /** Opens the pages of the app list that edit a list of apps. */
    public static final class AppList {
        private final HomeScreen homeScreen;
        private final PageNavigator navigator;
        private final Views views;

        AppList(HomeScreen homeScreen, PageNavigator navigator) {
            this.homeScreen = homeScreen;
            this.navigator = navigator;
            // The media section is made once here and returned by every getViews call.
            this.views = new Views(new MediaSection(homeScreen, navigator));
        }

        /** With editing, opens the page that chooses the hidden apps. */
        public void showHiddenApps(boolean editing) {
            // With false nothing happens, and no page is closed.
            if (editing) {
                navigator.navigate(new HideAppsSettings(homeScreen));
            }
        }

        public Views getViews() {
            return views;
        }
    }

    /** The sections of the app list the settings edit. */
    public static final class Views {
        public final MediaSection mediaSection;

        Views(MediaSection mediaSection) {
            this.mediaSection = mediaSection;
        }
    }

    /** The music apps, whose media sessions the home screen shows. */
    public static final class MediaSection {
        private final HomeScreen homeScreen;
        private final PageNavigator navigator;

        MediaSection(HomeScreen homeScreen, PageNavigator navigator) {
            this.homeScreen = homeScreen;
            this.navigator = navigator;
        }

        /** With editing, opens the page that chooses the music apps. */
        public void setEditing(boolean editing) {
            if (editing) {
                navigator.navigate(new MusicAppsSetting(homeScreen, false));
            }
        }
    }

    /**
     * Loads the apps again, so the lists built from them (the app list in its order, the most
     * used apps) are made anew with the current settings.
     */
    public static final class AppListRefresh {
        /**
         * Each call fetches AppRepository from Koin afresh and asks it to reload every app.
         */
        public void refresh() {
            ((AppRepository) KoinJavaComponent.get(AppRepository.class)).reloadAll();
        }

        /**
         * Sorting has no separate path; it is a full reload.
         */
        public void resort() {
            refresh();
        }
    }

    /** The layout is chosen when the home activity is made, so a change recreates it. */
    public static final class LayoutSwitcher {
        public void apply(SettingsServices services) {
            // The services object itself is passed along with the recreate request.
            services.activityController.requestRecreate(services);
        }
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Delegates to the home screen on each call, so cancelling the home screen's job also
        // cancels the settings work.
        return homeScreen.getCoroutineContext();
    }
}
