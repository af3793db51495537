/*
 * Builds the look settings screen and keeps its summaries up to date. buildScreen creates each
 * item and wires its click or change handler to a homeScreen collaborator. It stores five items in
 * fields, fills three summaries, and then adds the finished screen to the parent builder.
 * onSharedPreferenceChanged later reads those fields to refresh summaries, and pushes selected
 * keys into keyEvents, which observers read through keyEventFlow. buildScreen must run before
 * preference changes arrive, because most cases dereference the stored items with no null check.
 * iconShapePref alone can stay null.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;

import de.Maxr1998.modernpreferences.PreferencesAdapter;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class LookScreen extends PreferenceScreenBase {

    public PreferenceItem iconPackPref;
    public PreferenceItem fontPref;
    public PreferenceItem backgroundColorModePref;
    public PreferenceItem textColorModePref;
    public PreferenceItem iconShapePref;

    // Emits the keys of preferences whose change has to be picked up by the UI.
    public final MutableSharedFlow<String> keyEvents = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
    /**
     * Read-only view of keyEvents. There is no replay and a one-slot buffer that drops its oldest
     * entry, so tryEmit never suspends. A key emitted while nobody collects is lost, and a slow
     * collector sees only the newest pending key.
     */
    public final SharedFlow<String> keyEventFlow = FlowKt.asSharedFlow(keyEvents);

    public LookScreen(HomeScreen homeScreen) {
        super(homeScreen, "KEY_SCREEN_LOOK");
    }

    @Override
    public PreferenceScreen buildScreen(ScreenContext screenContext, PreferenceScreen.Builder parentBuilder) {
        // The nested builder reuses the parent's context. The finished screen is added to
        // parentBuilder only at the end, after every item and summary is set.
        PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parentBuilder.context, key);
        builder.titleRes = R.string.pref_category_look;
        builder.summaryRes = R.string.pref_category_look_summary_v2;
        builder.iconRes = R.drawable.ic_brush_24dp;
        // Listed like the other screens: hidden here, with nothing to show it again, the look
        // settings could not be opened.
        builder.visible = true;

        PreferenceItem iconPackItem = new PreferenceItem("KEY_ICON_PACK");
        iconPackItem.titleRes = R.string.pref_icon_pack;
        iconPackItem.iconRes = R.drawable.ic_package_24dp;
        iconPackItem.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                homeScreen.widgetRepository.showIconPicker(null);
                return false;
            }
        };
        builder.add(iconPackItem);
        // Kept in a field so onSharedPreferenceChanged can refresh this summary when the
        // ICON_PACK_LABEL key changes.
        iconPackPref = iconPackItem;

        // The icon shape item is added only when SdkLevel.isAtLeastS holds. Otherwise
        // iconShapePref stays null, which is why the ICON_SHAPE case in onSharedPreferenceChanged
        // checks it before use.
        if (SdkLevel.isAtLeastS) {
            PreferenceItem iconShapeItem = new PreferenceItem("KEY_ICON_SHAPE");
            iconShapeItem.titleRes = R.string.icon_shape;

            IconShapeManager iconShapeManager = homeScreen.iconShapeManager;
            // The summary is a string resource looked up from the current shape, so it starts out
            // matching the stored shape.
            iconShapeItem.summaryRes = iconShapeManager.getIconShapeLabelRes(iconShapeManager.getIconShape());

            iconShapeItem.iconRes = R.drawable.ic_squircle_24dp;
            iconShapeItem.clickListener = new PreferenceItem.ClickListener() {
                @Override
                public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                    // A new IconShapeAction is built on every click from the current shape manager
                    // and the home screen.
                    homeScreen.iconPickerLauncher.launch(new IconShapeAction(homeScreen.iconShapeManager, homeScreen));
                    return false;
                }
            };
            builder.add(iconShapeItem);
            iconShapePref = iconShapeItem;
        }

        SeekBarItem iconSizeItem = new SeekBarItem("dralalio.launcher.key.ICON_SIZE_PERCENTAGE");
        iconSizeItem.titleRes = R.string.pref_icon_size;
        iconSizeItem.iconRes = R.drawable.ic_scale_24dp;
        // The slider runs from 70 to 130 in steps of 10, giving seven positions (70, 80, 90, 100,
        // 110, 120, 130), with 100 as the default.
        iconSizeItem.step = 10;
        iconSizeItem.min = 70;
        iconSizeItem.max = 130;
        iconSizeItem.defaultValue = 100;
        iconSizeItem.valueFormatter = SizeLabelFormatter.INSTANCE;
        iconSizeItem.onChange = new SizeChangeListener(this, 2);
        builder.add(iconSizeItem);

        PreferenceItem fontItem = new PreferenceItem("KEY_CHANGE_FONT");
        fontItem.titleRes = R.string.pref_font;
        fontItem.iconRes = R.drawable.ic_font_24dp;
        // The summary starts as the current font name. The three font keys in
        // onSharedPreferenceChanged overwrite it later.
        fontItem.summary = homeScreen.fontManager.getFontName();
        fontItem.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                homeScreen.fontManager.openFontPicker();
                return false;
            }
        };
        builder.add(fontItem);
        fontPref = fontItem;

        PreferenceItem wallpaperItem = new PreferenceItem("KEY_CHANGE_WALLPAPER");
        wallpaperItem.titleRes = R.string.pref_wallpapers;
        wallpaperItem.iconRes = R.drawable.ic_wallpaper_24dp;
        wallpaperItem.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                // The clicked row's view goes to the wallpaper manager after the menu event is
                // logged.
                View view = holder.itemView;
                AnalyticsManager.logEvent(analytics, "menu_open_wallpaper", null, 2);
                homeScreen.wallpaperManager.onSetWallpaperClick(view);
                return false;
            }
        };
        builder.add(wallpaperItem);

        PreferenceItem wallpaperFolderItem = new PreferenceItem("KEY_WALLPAPER_FOLDER");
        wallpaperFolderItem.titleRes = R.string.pref_wallpaper_collection_v2;
        wallpaperFolderItem.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                View itemView = holder.itemView;
                Context context = LookScreen.this.context;
                String link = context.getString(R.string.wallpaper_collection_link);
                // The link comes from a string resource and is opened with the generic VIEW
                // action, so any app able to handle it can open it.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                IntentHelper.prepare(intent, false, 1, itemView);
                Animations launchOptions = Animations.INSTANCE;
                Bundle viewOptions = launchOptions.makeOptions(itemView);
                // Launch options come from the clicked view when makeOptions returns a bundle for
                // it. A null result falls back to options built from the context.
                Bundle startOptions = viewOptions == null ? launchOptions.makeOptions(context) : viewOptions;
                // A missing handler app gets a toast, and any other failure is reported as an
                // unknown error. Neither case rethrows, so the handler goes on to log and return.
                try {
                    context.startActivity(intent, startOptions);
                } catch (ActivityNotFoundException e) {
                    Toasts.show(context, R.string.error_app_not_available, context, 0);
                } catch (Exception e) {
                    ErrorReporter.report(context, R.string.error_unknown, context, 0, e, null);
                }
                // Logged after the launch attempt whether it succeeded or not, because both catch
                // blocks fall through to here.
                AnalyticsManager.logEvent(analytics, "pref_wp_folder", null, 2);
                return false;
            }
        };
        builder.add(wallpaperFolderItem);

        SwitchItem shiftWallpaperSwitch = new SwitchItem("dralalio.launcher.key.SHIFT_WALLPAPER");
        shiftWallpaperSwitch.titleRes = R.string.pref_offset_wallpaper;
        shiftWallpaperSwitch.summaryRes = R.string.pref_offset_wallpaper_summary;
        builder.add(shiftWallpaperSwitch);

        SwitchItem tintSwitch = new SwitchItem("dralalio.launcher.key.TINT_ALL_APPS_AND_SEARCH_BACKGROUND");
        tintSwitch.titleRes = R.string.pref_tint_wallpaper;
        tintSwitch.summaryRes = R.string.pref_tint_wallpaper_summary;
        // Defaults to on. Each change copies the new value into the settings object's darkTheme
        // field and returns true.
        tintSwitch.defaultValue = true;
        tintSwitch.changeListener = new TwoStateItem.ChangeListener() {
            @Override
            public boolean onChange(TwoStateItem preference, PreferencesAdapter.ViewHolder holder, boolean newValue) {
                LauncherAppState launcherAppState = homeScreen.appState;
                launcherAppState.getSettings().darkTheme = newValue;
                return true;
            }
        };
        builder.add(tintSwitch);

        SwitchItem tSwitch = new SwitchItem("dralalio.launcher.key.HIDE_STATUS_BAR");
        tSwitch.titleRes = R.string.pref_hide_status_bar;
        tSwitch.changeListener = new HideStatusBarListener(this, R.string.pref_hide_status_bar, 0, StatusBarConfig.DEFAULT);
        builder.add(tSwitch);

        SwitchItem hideScrollbarSwitch = new SwitchItem("dralalio.launcher.key.HIDE_SCROLLBAR_IN_HOME");
        hideScrollbarSwitch.titleRes = R.string.pref_hide_scrollbar;
        hideScrollbarSwitch.summaryRes = R.string.pref_hide_scrollbar_description;
        hideScrollbarSwitch.changeListener = new TwoStateItem.ChangeListener() {
            @Override
            public boolean onChange(TwoStateItem preference, PreferencesAdapter.ViewHolder holder, boolean newValue) {
                ItemState itemState = homeScreen.itemState;
                // The new value is written to itemState and saved at once, inside the change
                // handler.
                itemState.hideScrollbar = newValue;
                itemState.save();
                return true;
            }
        };
        builder.add(hideScrollbarSwitch);

        SwitchItem hideLabelSwitch = new SwitchItem("dralalio.launcher.key.HIDE_DESKTOP_LABELS");
        hideLabelSwitch.titleRes = R.string.pref_hide_favorites_labels_v2;
        hideLabelSwitch.summaryRes = R.string.pref_hide_favorites_labels_summary_v2;
        hideLabelSwitch.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                // Unlike the other switches, this one reacts through a click listener, not a
                // change listener. It sets the app state flag and emits the key so keyEventFlow
                // collectors learn of the change.
                homeScreen.appState.getFlag().set(true);
                keyEvents.tryEmit("dralalio.launcher.key.HIDE_DESKTOP_LABELS");
                return false;
            }
        };
        builder.add(hideLabelSwitch);

        PreferenceItem backgroundColorModeItem = new PreferenceItem("KEY_BACKGROUND_COLOR_MODE");
        backgroundColorModeItem.titleRes = R.string.pref_background_color_mode;
        backgroundColorModeItem.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                // The pending flag is set before the callback is stored. The stored
                // WeakReferenceReleaser later passes the weak activity reference it receives to
                // the wallpaper manager's attachActivity.
                homeScreen.activityController.cacheHolder.pending.set(true);
                homeScreen.activityController.cacheHolder.setValue(new WeakReferenceReleaser(LookScreen.this));
                return false;
            }
        };
        builder.add(backgroundColorModeItem);
        backgroundColorModePref = backgroundColorModeItem;

        PreferenceItem textColorModeItem = new PreferenceItem("KEY_TEXT_COLOR_MODE");
        textColorModeItem.titleRes = R.string.pref_on_wallpaper_color_mode;
        textColorModeItem.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                // The wallpaper manager handles the click entirely. This item's summary is
                // refreshed later through the DARK_TEXT_MODE key.
                homeScreen.wallpaperManager.updateTextColorMode();
                return false;
            }
        };
        builder.add(textColorModeItem);
        textColorModePref = textColorModeItem;

        // The three summaries are filled only after all items exist, because they are read through
        // the fields assigned above. notifyChanged follows each one so a bound row redraws.
        iconPackPref.summary = homeScreen.widgetRepository.iconPackLabel();
        iconPackPref.notifyChanged();

        // The background-mode item shows the background color mode and the text-mode item the
        // text color mode; the change handler uses the same pairing.
        backgroundColorModePref.summary = homeScreen.wallpaperManager.backgroundColorSummary();
        backgroundColorModePref.notifyChanged();

        textColorModePref.summary = homeScreen.wallpaperManager.getTextColorSummary();
        textColorModePref.notifyChanged();

        PreferenceScreen screen = builder.build();
        parentBuilder.add(screen);
        return screen;
    }

    @Override
    public PreferenceFragmentBase createView(SettingsController host, PreferenceFragmentBase.Listener listener) {
        // Each call returns a new LookSettingsScreen bound to the given host and listener.
        return new LookSettingsScreen(host, listener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored, and so is any key not listed. Each case refreshes the summary of
        // the item tied to that key, emits the key on keyEvents, or does both.
        if (key != null) {
            switch (key) {
                case "dralalio.launcher.key.ICON_PACK_LABEL":
                    PreferenceItem iconPackItem = iconPackPref;
                    iconPackItem.summary = homeScreen.widgetRepository.iconPackLabel();
                    iconPackItem.notifyChanged();
                    return;
                case "dralalio.launcher.key.ICON_PACK_PACKAGE":
                    // Only emitted, since no item here shows the package. The pack's label arrives
                    // under its own ICON_PACK_LABEL key.
                    keyEvents.tryEmit("dralalio.launcher.key.ICON_PACK_PACKAGE");
                    return;
                case "dralalio.launcher.key.ICON_SHAPE":
                    PreferenceItem iconShapeItem = iconShapePref;
                    // This is null when buildScreen skipped the shape item. The key is still
                    // emitted below, so collectors see the change either way.
                    if (iconShapeItem != null) {
                        IconShapeManager iconShapeManager = homeScreen.iconShapeManager;
                        iconShapeItem.summaryRes = iconShapeManager.getIconShapeLabelRes(iconShapeManager.getIconShape());
                        iconShapeItem.notifyChanged();
                    }
                    keyEvents.tryEmit("dralalio.launcher.key.ICON_SHAPE");
                    return;
                case "dralalio.launcher.key.CUSTOM_FONT_FILE_NAME":
                case "dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE":
                case "dralalio.launcher.key.FONT_TYPE":
                    PreferenceItem fontItem = fontPref;
                    // All three font keys share one refresh from getFontName.
                    fontItem.summary = homeScreen.fontManager.getFontName();
                    return;
                case "dralalio.launcher.key.DARK_BACKGROUND_MODE":
                case "dralalio.launcher.key.USE_BLACK_AS_DARK_THEME":
                case "dralalio.launcher.key.USE_MATERIAL_YOU_COLORS":
                    // Any of the three background keys recomputes the same background summary that
                    // buildScreen first set.
                    PreferenceItem backgroundItem = backgroundColorModePref;
                    backgroundItem.summary = homeScreen.wallpaperManager.backgroundColorSummary();
                    backgroundItem.notifyChanged();
                    return;
                case "dralalio.launcher.key.DARK_TEXT_MODE":
                    PreferenceItem textItem = textColorModePref;
                    textItem.summary = homeScreen.wallpaperManager.getTextColorSummary();
                    textItem.notifyChanged();
                    // The text mode change both refreshes its summary and is emitted, so
                    // keyEventFlow collectors are told as well.
                    keyEvents.tryEmit("dralalio.launcher.key.DARK_TEXT_MODE");
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public String getTitle() {
        // Returns a fixed identifier string, not a title resolved from resources.
        return "pref_screen_look";
    }
}
