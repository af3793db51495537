/*
 * Builds the launcher's Features settings page as a nested screen of clickable entries and
 * switches, then keeps some of those switches in step with the state they mirror. buildScreen adds
 * the items in display order and chooses some of them by platform, remote-config, device-size and
 * lock-screen checks. It keeps references to the notification, lock-screen and home-search
 * switches in fields. onSharedPreferenceChanged and refreshState later read the live state and
 * correct those switches, so buildScreen must run first for them to have anything to update.
 * Clicks mostly hand off to the settings navigator, dialog hosts or launcher services reached
 * through the inherited launcher field.
 */
package app.launcher;

import android.content.SharedPreferences;

import dralalio.launcher.R;

import de.Maxr1998.modernpreferences.PreferencesAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Subclass of PreferenceScreenBase whose mutable state is the three switch references below, and
 * all three are filled only by buildScreen.
 */
public final class FeaturesPreferenceScreen extends PreferenceScreenBase {
    /**
     * Set only when buildScreen takes the switch branch for notifications. It stays null when the
     * integration entry is shown instead, and then syncNotificationDots does nothing.
     */
    public SwitchItem notificationDotsItem;
    /**
     * Set only when the lock-screen controller reports itself available; otherwise it stays null
     * and changes to the lock-screen key are ignored.
     */
    public SwitchItem lockScreenItem;
    // Looked up from the dependency container when the screen is created
    public final boolean notificationsSupported = ((LowRamDetector) ((Object) this instanceof KoinScopeComponent
            ? ((KoinScopeComponent) (Object) this).getScope()
            : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
            .get(Reflection.getOrCreateKotlinClass(LowRamDetector.class), null, null)).animationsEnabled;
    /**
     * Always set by buildScreen; onSharedPreferenceChanged reads it when the home-search key
     * changes.
     */
    public SwitchItem homeSearchItem;

    /**
     * The fixed key passed to the base class names this screen; buildScreen labels its node with
     * this.key.
     */
    public FeaturesPreferenceScreen(HomeScreen context) {
        super(context, "KEY_SCREEN_FEATURE");
    }

    /**
     * Creates the Features node afresh on each call, fills it in order, appends it to baseNode and
     * returns it. The item order here is the order shown, and the two category headers split the
     * main entries, the power-user tips and the advanced options.
     */
    @Override
    public PreferenceScreen buildScreen(ScreenContext activity, PreferenceScreen.Builder baseNode) {
        PreferenceScreen.Builder builder = new PreferenceScreen.Builder(baseNode.context, this.key);
        builder.titleRes = R.string.pref_category_features;
        builder.summaryRes = R.string.pref_category_features_summary_v2;
        builder.iconRes = R.drawable.ic_star;
        // The screen node is an entry point, not a value, so nothing is stored under its key.
        builder.persistent = false;
        PreferenceItem homeWidget = new PreferenceItem("KEY_SCREEN_AT_A_GLANCE");
        homeWidget.titleRes = R.string.pref_category_home_widget;
        homeWidget.summaryRes = R.string.pref_category_home_widget_summary_v2;
        homeWidget.iconRes = R.drawable.ic_at_a_glance_24dp;
        homeWidget.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                SettingsController controller = FeaturesPreferenceScreen.this.getSettingsController();
                // Each navigation click fetches the settings controller at click time, not when
                // the screen is built, and opens the next screen through its navigator.
                controller.navigator.open(new AtAGlanceScreen(true, controller));
                return false;
            }
        };
        builder.add(homeWidget);
        // The plain switch is used when the platform lacks notification integration, or when
        // remote config returns exactly false for allow_notification_summary. areEqual treats a
        // null value as not equal to false, so in that case the integration entry is shown
        // instead.
        if (!SdkLevel.hasNotificationIntegration || Intrinsics.areEqual(this.launcher.remoteConfig.getValue("allow_notification_summary"), false)) {
            SwitchItem notifications = new SwitchItem("dralalio.launcher.key.NOTIFICATION_DOTS");
            notifications.defaultValue = false;
            notifications.titleRes = R.string.pref_notification_previews;
            // Example: if notificationsSupported is false, the switch shows the low-RAM message
            // and is disabled; if it is true, the switch shows the onboarding title and can be
            // toggled.
            notifications.summaryRes = this.notificationsSupported ? R.string.notification_onboarding_title : R.string.pref_notifications_unsupported_low_ram;
            notifications.enabled = this.notificationsSupported;
            notifications.requestRebind();
            notifications.iconRes = R.drawable.ic_message_24dp;
            notifications.changeListener = new TwoStateItem.ChangeListener() {
                @Override
                public final boolean onChange(TwoStateItem toggle,
                        PreferencesAdapter.ViewHolder holder, boolean checked) {
                    boolean accepted;
                    // If the system state already matches the requested position, the change is
                    // accepted as is. Otherwise the enable request goes out and the switch keeps
                    // its old position until syncNotificationDots later reads the new state.
                    if (FeaturesPreferenceScreen.this.launcher.largeOrientationAdapter.isEnabled() == checked) {
                        accepted = true;
                    } else {
                        // The switch follows the system state, so ask for it instead of storing the value
                        FeaturesPreferenceScreen.this.launcher.largeOrientationAdapter.requestEnable();
                        accepted = false;
                    }
                    return accepted;
                }
            };
            builder.add(notifications);
            this.notificationDotsItem = notifications;
        } else {
            PreferenceItem notificationPreview = new PreferenceItem("KEY_NOTIFICATION_INTEGRATION");
            notificationPreview.iconRes = R.drawable.ic_message_24dp;
            notificationPreview.titleRes = R.string.notifications;
            // Only the unsupported case sets a summary here; a supported device gets no summary
            // from this code.
            if (!this.notificationsSupported) {
                notificationPreview.summaryRes = R.string.pref_notifications_unsupported_low_ram;
            }
            notificationPreview.enabled = this.notificationsSupported;
            notificationPreview.requestRebind();
            notificationPreview.clickListener = new PreferenceItem.ClickListener() {
                @Override
                public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                    SettingsController controller = FeaturesPreferenceScreen.this.getSettingsController();
                    controller.navigator.open(new NotificationIntegrationScreen(controller));
                    return false;
                }
            };
            builder.add(notificationPreview);
        }
        PreferenceItem hiddenApps = new PreferenceItem("KEY_HIDDEN_APPS");
        hiddenApps.titleRes = R.string.category_blacklist;
        hiddenApps.summaryRes = R.string.hide_apps_optimize_app_list;
        hiddenApps.iconRes = R.drawable.ic_eye_crossed_24dp;
        // Hidden apps and media editing act on the app list directly instead of opening a settings
        // screen, and neither item stores a value.
        hiddenApps.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                FeaturesPreferenceScreen.this.launcher.appList.showHiddenApps(true);
                return false;
            }
        };
        builder.add(hiddenApps);
        PreferenceItem editMedia = new PreferenceItem("KEY_EDIT_MEDIA");
        editMedia.titleRes = R.string.category_music_v2;
        editMedia.summaryRes = R.string.app_options_music_summary;
        editMedia.iconRes = R.drawable.ic_music_note_24dp;
        editMedia.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                // Puts the media section of the app list into editing mode.
                FeaturesPreferenceScreen.this.launcher.appList.getViews().mediaSection
                        .setEditing(true);
                return false;
            }
        };
        builder.add(editMedia);
        // Header that starts the power-user tips.
        CategoryHeader category2 = new CategoryHeader("KEY_FEATURES_CATEGORY_TIPS");
        category2.titleRes = R.string.pref_category_power_users;
        builder.add(category2);
        PreferenceItem popUpExplanation = new PreferenceItem("KEY_POP_UPS_EXPLANATION");
        popUpExplanation.titleRes = R.string.pop_up_explanation_title;
        popUpExplanation.iconRes = R.drawable.ic_pop_up;
        popUpExplanation.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                // A new ProFeatureDialogs is made on each click, and its host shows the pop-up
                // explanation. PermissionResultHandler is handed to that content and holds this
                // screen so it can act later.
                ProFeatureDialogs dialogs = new ProFeatureDialogs();
                PermissionResultHandler resultHandler = new PermissionResultHandler(FeaturesPreferenceScreen.this);
                DialogLauncher.Companion.show$default(dialogs.host, false, null,
                        new PopUpExplanationContent(dialogs, resultHandler), 3, null);
                return false;
            }
        };
        builder.add(popUpExplanation);
        SwitchItem niagara = new SwitchItem("dralalio.launcher.key.GOOGLE_BUTTON");
        niagara.titleRes = R.string.pref_niagara_button_title;
        niagara.summaryRes = R.string.pref_niagara_button_summary;
        niagara.iconRes = R.drawable.ic_niagara_button;
        niagara.changeListener = new TwoStateItem.ChangeListener() {
            @Override
            public final boolean onChange(TwoStateItem toggle, PreferencesAdapter.ViewHolder holder,
                    boolean checked) {
                // Only logs the new state; for example, checking the switch logs
                // google_button_enabled. Returning true lets the switch keep every change.
                String event = checked ? "google_button_enabled" : "google_button_disabled";
                AnalyticsManager.logEvent(FeaturesPreferenceScreen.this.analytics,
                        event, null, 2);
                return true;
            }
        };
        builder.add(niagara);
        // The lock-screen switch exists only when the controller is available.
        LockScreenController lockScreen = this.launcher.lockScreen;
        if (lockScreen.isAvailable()) {
            SwitchItem lockScreenPreference = new SwitchItem("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED");
            lockScreenPreference.titleRes = R.string.pref_lock_screen_implementation;
            // The summary is built as a string rather than a resource because the root note may
            // need to be appended to it.
            String summary = this.launcher.activity.getString(R.string.pref_lock_screen_implementation_summary);
            // Without a non-root mode the summary also tells that root is required
            lockScreenPreference.summary = !lockScreen.worksWithoutRoot()
                    ? Comparisons.concat$default(this.launcher.activity,
                    R.string.concatenation_dot, R.string.root_required, 0, null, summary, 12) : summary;
            lockScreenPreference.iconRes = R.drawable.ic_power_settings_24dp;
            // Acceptance is decided by ToggleValidator against the controller's live state. The
            // title and summary resources also go to ValidatedToggleListener.
            ToggleValidator toggleValidator = new ToggleValidator(lockScreen);
            lockScreenPreference.changeListener = new ValidatedToggleListener(this, R.string.pref_lock_screen_implementation,
                    R.string.pref_lock_screen_implementation_summary, toggleValidator);
            builder.add(lockScreenPreference);
            this.lockScreenItem = lockScreenPreference;
        }
        CategoryHeader category3 = new CategoryHeader("KEY_FEATURES_CATEGORY_ADVANCED");
        category3.titleRes = R.string.pref_advanced;
        builder.add(category3);
        // Kept in homeSearchItem so that a change to this key made elsewhere can flip the switch.
        SwitchItem homeSearch = new SwitchItem("dralalio.launcher.key.HOME_SEARCH");
        homeSearch.titleRes = R.string.pref_search_gesture;
        homeSearch.summaryRes = R.string.pref_search_gesture_summary;
        builder.add(homeSearch);
        this.homeSearchItem = homeSearch;
        SwitchItem mostUsedApps = new SwitchItem("dralalio.launcher.key.SHOW_MOST_USED_APPS");
        mostUsedApps.defaultValue = true;
        mostUsedApps.titleRes = R.string.pref_show_most_used;
        mostUsedApps.summaryRes = R.string.app_options_suggestions_add_summary_v2;
        // The refresh runs from a click listener, so it fires on each tap of the switch rather
        // than through a change listener.
        mostUsedApps.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                FeaturesPreferenceScreen.this.launcher.mostUsedApps.refresh();
                return false;
            }
        };
        builder.add(mostUsedApps);
        SwitchItem smartSort = new SwitchItem("dralalio.launcher.key.SMART_SORT");
        smartSort.defaultValue = true;
        smartSort.titleRes = R.string.pref_smart_sort;
        smartSort.summaryRes = R.string.pref_smart_sort_summary_v2;
        // Same pattern as above: each tap asks the app sorter to resort.
        smartSort.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                FeaturesPreferenceScreen.this.launcher.appSorter.resort();
                return false;
            }
        };
        builder.add(smartSort);
        // Exactly one of the next two switches is added: tablets get the two-column layout option,
        // and other devices get the rotation option.
        if (activity.getResources().getBoolean(R.bool.is_tablet)) {
            SwitchItem twoColumnLayout = new SwitchItem("dralalio.launcher.key.USE_2C_LAYOUT_ON_LARGE_SCREEN");
            twoColumnLayout.defaultValue = true;
            twoColumnLayout.titleRes = R.string.pref_large_screen_two_column_layout;
            twoColumnLayout.summaryRes = R.string.pref_large_screen_two_column_layout_summary;
            twoColumnLayout.changeListener = new TwoStateItem.ChangeListener() {
                @Override
                public final boolean onChange(TwoStateItem toggle,
                        PreferencesAdapter.ViewHolder holder, boolean checked) {
                    SettingsServices launcher = FeaturesPreferenceScreen.this.launcher;
                    // Reapplies the layout at once with the shared services, then accepts the
                    // change.
                    launcher.layoutSwitcher.apply(launcher);
                    return true;
                }
            };
            builder.add(twoColumnLayout);
        } else {
            SwitchItem allowRotation = new SwitchItem("dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE");
            allowRotation.defaultValue = false;
            allowRotation.titleRes = R.string.pref_allow_home_screen_rotation;
            allowRotation.summaryRes = R.string.pref_allow_home_screen_rotation_summary;
            builder.add(allowRotation);
        }
        SwitchItem haptic = new SwitchItem("dralalio.launcher.key.ALLOW_HAPTIC_FEEDBACK");
        haptic.defaultValue = true;
        haptic.titleRes = R.string.pref_allow_haptic_feedback;
        // The summary follows the switch: the off resource while it is unchecked, and summaryOnRes
        // while it is checked.
        haptic.summaryRes = R.string.pref_allow_haptic_feedback_summary_off;
        haptic.summaryOnRes = R.string.pref_allow_haptic_feedback_summary_on;
        builder.add(haptic);
        PreferenceItem appIntegrations = new PreferenceItem("KEY_SCREEN_APP_INTEGRATIONS");
        appIntegrations.titleRes = R.string.pref_app_integrations;
        appIntegrations.summaryRes = R.string.pref_app_integrations_summary;
        appIntegrations.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                SettingsController controller = FeaturesPreferenceScreen.this.getSettingsController();
                controller.navigator.open(new AppIntegrationsScreen(controller));
                return false;
            }
        };
        builder.add(appIntegrations);
        // The gesture-navigation help entry appears only where SdkLevel reports gesture
        // navigation.
        if (SdkLevel.hasGestureNavigation) {
            PreferenceItem gesture = new PreferenceItem("KEY_GESTURE_NAVIGATION");
            gesture.titleRes = R.string.dialog_gesture_navigation_title;
            gesture.clickListener = new PreferenceItem.ClickListener() {
                @Override
                public final boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                    // Shows the shared GestureNavigationDialog singleton through the launcher's
                    // dialog host.
                    DialogLauncher.Companion.show$default(FeaturesPreferenceScreen.this.launcher.dialogHost,
                            false, null, GestureNavigationDialog.INSTANCE, 3, null);
                    return false;
                }
            };
            builder.add(gesture);
        }
        // Builds the node, attaches it to the parent so it is reachable from baseNode, and also
        // returns it to the caller.
        PreferenceScreen screen = builder.build();
        baseNode.add(screen);
        return screen;
    }

    /**
     * Pulls the notification switch back to the state reported by largeOrientationAdapter.
     * Example: if the switch is unchecked and the adapter is enabled, the switch is checked and
     * rebound; if the two already match, nothing is rebound.
     */
    public final void syncNotificationDots() {
        SwitchItem switchItem = this.notificationDotsItem;
        if (switchItem != null) {
            boolean hasWrite = this.launcher.largeOrientationAdapter.isEnabled();
            if (switchItem.checked != hasWrite) {
                switchItem.setChecked(hasWrite);
                switchItem.requestRebind();
            }
        }
    }

    @Override
    public String getTitle() {
        // Returns a fixed string, not a resolved resource.
        return "pref_screen_features";
    }

    /**
     * Reacts to three keys only, and a null key is ignored. The hash match narrows the choice and
     * equals confirms it, so any other key, including one that shares a hash, just returns.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key != null) {
            switch (key.hashCode()) {
                case -1753211760:
                    if (key.equals("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED")) {
                        SwitchItem switchItem = this.lockScreenItem;
                        if (switchItem != null) {
                            // Reads the controller's enabled state rather than the stored value,
                            // and updates the switch only when the two differ.
                            boolean hasWrite = this.launcher.lockScreen.isEnabled();
                            if (switchItem.checked != hasWrite) {
                                switchItem.setChecked(hasWrite);
                                switchItem.requestRebind();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case -1640167473:
                    if (key.equals("dralalio.launcher.key.HOME_SEARCH")) {
                        // Unlike the other cases, the stored preference is the source here, read
                        // as false when the key is absent.
                        boolean enabled = this.prefs.getBoolean(key, false);
                        TwoStateItem homeSearch = this.homeSearchItem;
                        if (homeSearch == null) {
                            homeSearch = null;
                        }
                        if (homeSearch.checked != enabled) {
                            TwoStateItem homeSearch2 = this.homeSearchItem;
                            if (homeSearch2 == null) {
                                homeSearch2 = null;
                            }
                            homeSearch2.setChecked(enabled);
                            return;
                        }
                        return;
                    }
                    return;
                case 29545637:
                    if (key.equals("dralalio.launcher.key.NOTIFICATION_DOTS")) {
                        // Reuses the same resync that refreshState runs.
                        syncNotificationDots();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Only the notification switch is resynced here; the lock-screen and home-search switches are
     * updated only when their preferences change.
     */
    @Override
    public void refreshState() {
        syncNotificationDots();
    }
}
