/*
 * Builds a settings screen with one entry. Tapping the entry asks the SesameIntegration from Koin
 * to show its promotion, given a weak reference to the settings activity. buildScreen creates the
 * child screen on the parent's context under this screen's key, adds it to the parent and returns
 * it.
 */
package app.launcher;

import android.app.Activity;

import de.Maxr1998.modernpreferences.PreferencesAdapter;

import dralalio.launcher.R;

import java.lang.ref.WeakReference;

import org.koin.java.KoinJavaComponent;

/**
 * The app integrations opened from the features screen: the Sesame integration, which adds the
 * shortcuts Sesame finds to the launcher's search.
 */
public final class AppIntegrationsScreen extends PreferenceScreenBase {
    public AppIntegrationsScreen(SettingsController controller) {
        super(controller.store.homeScreen, "KEY_SCREEN_APP_INTEGRATIONS");
        this.settingsController = controller;
    }

    @Override
    public PreferenceScreen buildScreen(ScreenContext screenContext, PreferenceScreen.Builder parent) {
        PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parent.context, this.key);
        builder.titleRes = R.string.pref_app_integrations;
        builder.summaryRes = R.string.pref_app_integrations_summary;
        // Not persistent: the screen stores no value of its own and only groups its entry.
        builder.persistent = false;

        PreferenceItem sesame = new PreferenceItem("KEY_SESAME_INTEGRATION");
        sesame.titleRes = R.string.pref_sesame_integration;
        sesame.summaryRes = R.string.sesame_integration_explanation;
        // The Sesame dialog explains the integration and offers to turn it on (or to get Sesame
        // or pro when one is missing).
        sesame.clickListener = new PreferenceItem.ClickListener() {
            @Override
            public boolean onClick(PreferenceItem preference, PreferencesAdapter.ViewHolder holder) {
                SettingsController controller = AppIntegrationsScreen.this.getSettingsController();
                // With no controller the activity is null, and the integration still gets a
                // WeakReference, just an empty one.
                Activity activity = controller != null ? controller.requireActivity() : null;
                ((SesameIntegration) KoinJavaComponent.get(SesameIntegration.class))
                        .showPromotion(false, new WeakReference<>(activity));
                return false;
            }
        };
        builder.add(sesame);

        PreferenceScreen screen = builder.build();
        // The screen is added to the parent before it is returned, so the caller doesn't need to
        // add it again.
        parent.add(screen);
        return screen;
    }

    @Override
    public String getTitle() {
        // Returns this key string as it is, not a resolved resource.
        return "pref_screen_app_integrations";
    }
}
