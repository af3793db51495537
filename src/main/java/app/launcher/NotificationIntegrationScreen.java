/*
 * Builds the notification settings as a child screen of the given parent, adds it there and
 * returns it. Only the previews switch carries logic: it returns true when the wanted state
 * already matches the services' largeOrientationAdapter, and otherwise starts the
 * NotificationState dialog and returns false. The summary switch has no listener, and the chooser
 * entry navigates to a new NotificationSettingsPage on each click.
 */
package app.launcher;

import de.Maxr1998.modernpreferences.PreferencesAdapter;

import dralalio.launcher.R;

import org.koin.java.KoinJavaComponent;

/**
 * The notification settings opened from the features screen: the notification previews (which
 * follow the system's notification access), the notification summary and the apps it holds back.
 */
public final class NotificationIntegrationScreen extends PreferenceScreenBase {
    public NotificationIntegrationScreen(SettingsController controller) {
        super(controller.store.homeScreen, "KEY_SCREEN_NOTIFICATION_INTEGRATION");
        this.settingsController = controller;
    }

    @Override
    public PreferenceScreen buildScreen(ScreenContext screenContext, PreferenceScreen.Builder parent) {
        // The child builder takes the screen's key and the parent's context; persistence is off
        // for the screen node itself, while the switches below carry their own keys.
        PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parent.context, this.key);
        builder.titleRes = R.string.notifications;
        builder.iconRes = R.drawable.ic_message_24dp;
        builder.persistent = false;

        // NotificationSettings.enableNotificationDots writes true under this same key, so the
        // onboarding prompt and this switch share one stored value.
        SwitchItem previews = new SwitchItem("dralalio.launcher.key.NOTIFICATION_DOTS");
        previews.defaultValue = false;
        previews.titleRes = R.string.pref_notification_previews;
        previews.summaryRes = R.string.notification_onboarding_title;
        previews.iconRes = R.drawable.ic_message_24dp;
        // The switch mirrors the system's notification access: a change that differs from it asks
        // for the access instead of being stored.
        previews.changeListener = new TwoStateItem.ChangeListener() {
            @Override
            public boolean onChange(TwoStateItem toggle, PreferencesAdapter.ViewHolder holder, boolean checked) {
                // The row's context is cast to Activity for the dialog below, so these rows must
                // be shown inside an Activity.
                SettingsServices services = NotificationIntegrationScreen.this.launcher;
                // Example: the adapter reports enabled and the user switches on, so true is
                // returned and no dialog starts.
                if (services.largeOrientationAdapter.isEnabled() == checked) {
                    return true;
                }
                // The access dialog asks first; its enable button opens the system screen.
                NotificationState.attach(new NotificationState((android.app.Activity) holder.itemView.getContext(),
                        services.dialogHost, new EventLogger(KoinJavaComponent.get(AnalyticsManager.class)),
                        KoinJavaComponent.get(dralalio.launcher.savesystem.Database.class)));
                return false;
            }
        };
        builder.add(previews);

        SwitchItem summary = new SwitchItem("dralalio.launcher.key.NOTIFICATION_BATCHING_ENABLED");
        summary.defaultValue = false;
        summary.titleRes = R.string.notification_summary;
        summary.summaryRes = R.string.notification_summary_no_missing_out_summary;
        builder.add(summary);

        PreferenceItem apps = new PreferenceItem("KEY_NOTIFICATION_SUMMARY_APPS");
        apps.titleRes = R.string.notification_summary_choose_apps;
        apps.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                SettingsServices services = NotificationIntegrationScreen.this.launcher;
                services.navigator.navigate(new NotificationSettingsPage(services.homeScreen));
                return false;
            }
        };
        builder.add(apps);

        PreferenceScreen screen = builder.build();
        parent.add(screen);
        return screen;
    }

    @Override
    public String getTitle() {
        // Returned as a raw string, not looked up in resources.
        return "pref_screen_notification_integration";
    }
}
