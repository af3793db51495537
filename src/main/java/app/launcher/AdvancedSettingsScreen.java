/*
 * Builds the Advanced settings page as a nested preference screen. A sub-builder collects the app
 * info, changelog, default launcher, restart, privacy, terms and analytics items. It then hands
 * itself to the child screen in innerScreen and adds a translations item last, and the built
 * screen is appended to the caller's builder. Most click handlers start an activity or open a URL
 * and log an analytics event. The changelog and analytics items instead post work to the
 * dispatcher returned by readColor(), and the restart item schedules the home activity through
 * AlarmManager and ends the process.
 */
package app.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.ui.HomeActivity;

import de.Maxr1998.modernpreferences.PreferencesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import kotlin.collections.CollectionsKt;

public final class AdvancedSettingsScreen extends PreferenceScreenBase {
   /**
    * Holds exactly innerScreen; the singleton list cannot be changed, so getChildren always
    * reports that one child.
    */
   public final List<PreferenceScreenBase> children;
   public final ScreenHolder innerScreen;

   /**
    * The child screen is created here rather than in buildScreen, so the same instance is reused
    * each time the page is rebuilt.
    */
   public AdvancedSettingsScreen(HomeScreen appHolder) {
      super(appHolder, "KEY_SCREEN_ADVANCED");
      this.innerScreen = new ScreenHolder(appHolder);
      this.children = Collections.singletonList(this.innerScreen);
   }

   @Override
   public PreferenceScreen buildScreen(ScreenContext screenContext, PreferenceScreen.Builder builder) {
      // A separate builder keyed by this screen's key collects the items, so they form their own
      // nested page instead of landing in the parent list.
      PreferenceScreen.Builder advancedBuilder = new PreferenceScreen.Builder(builder.context, this.key);
      advancedBuilder.titleRes = R.string.pref_advanced;
      advancedBuilder.iconRes = R.drawable.ic_more_horiz_white_24dp;
      advancedBuilder.searchable = false;
      advancedBuilder.visible = true;
      PreferenceItem appInfo = new PreferenceItem("KEY_APP_INFO");
      appInfo.titleRes = R.string.app_options_info;
      appInfo.iconRes = R.drawable.ic_info_24dp;
      appInfo.summary = this.context.getString(R.string.pref_app_info_summary, "1.6.1");
      appInfo.clickListener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder holder) {
            View itemView = holder.itemView;
            Context ctx = AdvancedSettingsScreen.this.context;
            // The "package" scheme URI makes the system's app details page open for this
            // launcher's own package.
            Uri uri = Uri.fromParts("package", "dralalio.launcher", null);
            Intent intent = (new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")).setData(uri);
            IntentHelper.prepare(intent, false, 1, itemView);
            Animations animations = Animations.INSTANCE;
            Bundle options = animations.getActivityOptions(itemView);
            // Falls back to the default activity options when the tapped view supplies none.
            Bundle launchOptions = options == null ? animations.defaultOptions(ctx) : options;

            // A missing handler activity shows a short toast, while any other failure goes to the
            // error reporter with the exception. In either case the analytics event below is still
            // logged.
            try {
               ctx.startActivity(intent, launchOptions);
            } catch (ActivityNotFoundException e) {
               Toasts.show(ctx, R.string.error_app_not_available, ctx, 0);
            } catch (Exception e) {
               ErrorReporter.showError(ctx, R.string.error_unknown, ctx, 0, e, null);
            }

            AnalyticsManager.trackEvent(AdvancedSettingsScreen.this.analytics, "pref_app_info", null, 2);
            return false;
         }
      };
      advancedBuilder.addItem(appInfo);
      PreferenceItem changelog = new PreferenceItem("KEY_CHANGELOG");
      changelog.titleRes = R.string.pref_changelog;
      changelog.iconRes = R.drawable.ic_insert_drive_file_24dp;
      PreferenceItem.OnClickListener listener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder holder) {
            View itemView = holder.itemView;
            // The list of entries depends on the repository's isPro flag, and the comparator puts
            // the highest sortKey first.
            List changelogEntries = ParcelHelper.changelogEntries(AdvancedSettingsScreen.this.repository.getState().isPro);
            List sortedEntries = CollectionsKt.sortedWith(changelogEntries, new ChangelogComparator<>());
            final Context ctx = AdvancedSettingsScreen.this.context;
            int n = sortedEntries.size();
            int step = 0;
            // At least one entry is required. With n = 0, firstSteps would be 0 and the first t
            // would be 0/0.
            if (n <= 0) {
               throw new IllegalArgumentException("Failed requirement.");
            } else {
               List<Integer> iconGradient = new ArrayList<>(n);
               int firstColor = ContextCompat.getColor(ctx, R.color.niagara_mid_blue);
               int midColor = ContextCompat.getColor(ctx, R.color.niagara_mid_blue_variant);
               int endColor = ContextCompat.getColor(ctx, R.color.niagara_dark_blue_variant);
               // Example with n = 5: firstSteps = 2.0. Step 0 gives t = 0 (first color) and step 2
               // gives t = 1 (mid color). Step 3 gives t = (3 − 2) / (5 − 2) ≈ 0.33 between mid
               // and end, and step 5 gives t = 1 (end color).
               float firstSteps = 0.4F * (float)n;
               // first 40% of the steps fade from the first to the mid color, the rest from mid to end color
               if (0 <= n) {

                  // step runs from 0 through n inclusive, adding one blended color for each value.
                  while(true) {
                     float i = (float)step;
                     float t;
                     int color;
                     if (i <= firstSteps) {
                        t = i / firstSteps;
                        color = ColorUtils.blendARGB(firstColor, midColor, t);
                     } else {
                        t = (i - firstSteps) / ((float)n - firstSteps);
                        color = ColorUtils.blendARGB(midColor, endColor, t);
                     }

                     iconGradient.add(color);
                     if (step == n) {
                        break;
                     }

                     ++step;
                  }
               }

               // The sorted entries and their gradient go into the sheet builder together, and
               // entry i takes color i as its icon tint.
               AdvancedSettingsScreen.this.readColor().dispatcher.execute(new ChangelogDialogBuilder(sortedEntries, iconGradient, AdvancedSettingsScreen.this, itemView));
               return false;
            }
         }
      };
      changelog.clickListener = listener;
      advancedBuilder.addItem(changelog);
      PreferenceItem setLauncher = new PreferenceItem("KEY_SET_LAUNCHER");
      setLauncher.titleRes = R.string.pref_switch_launcher;
      setLauncher.iconRes = R.drawable.ic_home_24dp;
      listener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder holder) {
            View itemView = holder.itemView;
            // Uses appHolder's context rather than this.context, passing the tapped view along
            // with it.
            LauncherChecker.instance.requestSetDefault(AdvancedSettingsScreen.this.appHolder.context, itemView);
            AnalyticsManager.trackEvent(AdvancedSettingsScreen.this.analytics, "pref_select_home", null, 2);
            return false;
         }
      };
      setLauncher.clickListener = listener;
      advancedBuilder.addItem(setLauncher);
      PreferenceItem restart = new PreferenceItem("KEY_RESTART_LAUNCHER");
      restart.titleRes = R.string.pref_restart_launcher;
      restart.iconRes = R.drawable.ic_replay_24dp;
      restart.summaryRes = R.string.pref_restart_launcher_summary;
      listener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder holder) {
            Context ctx = AdvancedSettingsScreen.this.context;
            AlarmManager alarmManager = ContextCompat.getSystemService(ctx, AlarmManager.class);
            // getSystemService can return null, and in that case the restart is skipped and an
            // unknown-error toast is shown instead.
            if (alarmManager != null) {
               // schedule the home activity to start again shortly, then kill the process
               int flags = SdkLevel.isAtLeastS ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
               // AlarmManager.RTC is a wall-clock time. The activity is due 100 ms from now, which
               // lets the process die first so HomeActivity starts in a fresh process.
               alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, PendingIntent.getActivity(ctx, 15476, new Intent(ctx, HomeActivity.class), flags));
               // Nothing after this line runs in a normal restart; the throw is reached only if
               // exit returns.
               System.exit(0);
               throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            } else {
               Toasts.show(ctx, R.string.error_unknown, ctx, 0);
            }

            return false;
         }
      };
      restart.clickListener = listener;
      advancedBuilder.addItem(restart);
      PreferenceItem privacy = new PreferenceItem("KEY_PRIVACY_POLICY");
      privacy.titleRes = R.string.terms_privacy_policy;
      listener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder holder) {
            AnalyticsManager.trackEvent(AdvancedSettingsScreen.this.analytics, "pref_advanced", null, 2);
            // The privacy and terms items both log the same "pref_advanced" event, so they cannot
            // be told apart in analytics.
            Coroutines.openUrl(AdvancedSettingsScreen.this.appHolder.context, "https://vendor.example/privacy");
            return false;
         }
      };
      privacy.clickListener = listener;
      advancedBuilder.addItem(privacy);
      PreferenceItem tos = new PreferenceItem("KEY_TOS");
      tos.titleRes = R.string.terms_terms_of_service;
      listener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder viewHolder) {
            AnalyticsManager.trackEvent(AdvancedSettingsScreen.this.analytics, "pref_advanced", null, 2);
            Coroutines.openUrl(AdvancedSettingsScreen.this.appHolder.context, "https://vendor.example/tos");
            return false;
         }
      };
      tos.clickListener = listener;
      advancedBuilder.addItem(tos);
      PreferenceItem analytics = new PreferenceItem("KEY_ANALYTICS");
      analytics.titleRes = R.string.analytics;
      listener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder holder) {
            // Both the dispatcher and the holder come from a single readColor() call, so the
            // consent action runs against that same holder.
            final PrefsHolder prefsHolder = AdvancedSettingsScreen.this.readColor();
            prefsHolder.dispatcher.execute(new AnalyticsConsentAction(prefsHolder));
            return false;
         }
      };
      analytics.clickListener = listener;
      advancedBuilder.addItem(analytics);
      // Anything innerScreen adds through advancedBuilder appears after the analytics item and
      // before translations, so moving this call changes the on-screen order.
      this.innerScreen.buildScreen(screenContext, advancedBuilder);
      PreferenceItem translations = new PreferenceItem("KEY_TRANSLATIONS");
      translations.titleRes = R.string.pref_translations;
      listener = new PreferenceItem.OnClickListener() {
         @Override
         public final boolean onClick(PreferenceItem it, PreferencesAdapter.ViewHolder holder) {
            View itemView = holder.itemView;
            Context ctx = AdvancedSettingsScreen.this.context;
            // The link comes from a string resource, so each locale can point to its own page.
            String link = ctx.getString(R.string.translations_link);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            IntentHelper.prepare(intent, false, 1, itemView);
            Animations animations = Animations.INSTANCE;
            Bundle options = animations.getActivityOptions(itemView);
            Bundle launchOptions = options == null ? animations.defaultOptions(ctx) : options;

            try {
               ctx.startActivity(intent, launchOptions);
            } catch (ActivityNotFoundException e) {
               Toasts.show(ctx, R.string.error_app_not_available, ctx, 0);
            } catch (Exception e) {
               ErrorReporter.showError(ctx, R.string.error_unknown, ctx, 0, e, null);
            }

            AnalyticsManager.trackEvent(AdvancedSettingsScreen.this.analytics, "pref_translations", null, 2);
            return false;
         }
      };
      translations.clickListener = listener;
      advancedBuilder.addItem(translations);
      // The built screen is added to the parent builder and also returned, so the caller can reach
      // it directly.
      PreferenceScreen screen = advancedBuilder.build();
      builder.addItem(screen);
      return screen;
   }

   @Override
   public List<PreferenceScreenBase> getChildren() {
      return this.children;
   }

   @Override
   public String getTitle() {
      // Returns a fixed key-style string rather than a resolved resource title.
      return "pref_screen_advanced";
   }
}
