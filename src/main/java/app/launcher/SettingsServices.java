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
    public final Context context;
    /** The same context, where the screens read strings. */
    public final Context activity;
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
        this.activityController = homeScreen.storage;
        this.screen = this.dialogHost = KoinJavaComponent.get(DialogLauncher.class);
        this.remoteConfig = KoinJavaComponent.get(RemoteConfig.class);
        this.lockScreen = homeScreen.settingsRepository;
        this.largeOrientationAdapter = new NotificationAccess(context);
        this.storeChecker = new StoreChecker(context);
        this.navigator = new PageNavigator(context);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return homeScreen.getCoroutineContext();
    }
}
