/*
 * Robolectric tests that drive the launcher from its first start through settings, the permission
 * usage screen, the plug-in edit intent and the rate prompt. Most tests first write a boot state
 * of 1 into the default preferences file (package name plus _preferences) so the first-start
 * dialog stays out of the way. After each action the tests idle the main looper, often in polling
 * loops with deadlines, so asynchronous work settles before they check views, preferences, toasts,
 * started intents or scheduled work. Shared objects come from the Koin container, so the
 * assertions see the same instances the activities use. The static helpers walk the view tree, and
 * analyticsSheetRow can be called from other classes in the package.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.AnalyticsManager;
import app.launcher.DialogLauncher;
import app.launcher.OnboardingViewModel;

import app.launcher.RemoteConfig;
import com.android.vending.review.PlayReviewService;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.ui.PermissionUsageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The first start, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnboardingTest {

    @Test
    public void firstStartShowsTheDialogOnceAndDeclinedAnalyticsFinishTheSetup() throws Exception {
        // No boot state is written first, so this is a real first start. The count of views with
        // the logo id across the whole window must be exactly one, which catches a first-start
        // dialog shown twice.
        Activity home = StartProgram.startHome();
        DialogLauncher dialogs = KoinJavaComponent.get(DialogLauncher.class);
        assertTrue(dialogs.currentDialog() instanceof OnboardingViewModel);
        assertEquals("one first-start dialog", 1, count(home.getWindow().getDecorView(), R.id.logo));

        // Declining is the negative button, and analytics must already be off before the
        // first-start bookkeeping is waited for.
        View decline = home.findViewById(R.id.button_negative);
        decline.performClick();
        SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
        assertFalse("declined analytics stay off", KoinJavaComponent.<AnalyticsManager>get(AnalyticsManager.class).isAnalyticsEnabled());
        // The boot state is written asynchronously, so this loop polls it for up to 15 seconds.
        // Each pass advances the main looper 200 ms and sleeps 20 ms so background threads can
        // run. On timeout the next assertion fails on the value, which is still 0.
        long end = System.currentTimeMillis() + 15_000;
        while (prefs.getInt("dralalio.launcher.key.BOOT_STATE", 0) == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("the first start is marked done", 1, prefs.getInt("dralalio.launcher.key.BOOT_STATE", 0));
        // A value above 0 shows a timestamp was stored and the getLong default was not returned.
        assertTrue(prefs.getLong("dralalio.launcher.key.FIRST_START_TIME", 0) > 0);
        // Five more seconds of looper time let the dialog's dismissal run before the test checks
        // that no dialog is current.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the dialog is closed", null, dialogs.currentDialog());
    }

    @Test
    public void theSystemsPermissionUsageRequestShowsWhyTheLauncherUsesLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        // The location group is registered on the shadow package manager with a non-localized
        // label. That label is the text the title assertion later searches for.
        PermissionGroupInfo location = new PermissionGroupInfo();
        location.name = "android.permission-group.LOCATION";
        location.packageName = "android";
        location.nonLocalizedLabel = "Location";
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(location);
        // The system's permission settings ask the app why it uses a permission group.
        Intent intent = new Intent(Intent.ACTION_VIEW_PERMISSION_USAGE).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_PERMISSION_GROUP_NAME, location.name);
        // Resolving first proves the manifest declares an activity for this action. Its class name
        // is then copied into the intent, so the activity receives an explicit intent.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest answers the permission usage request", info);
        intent.setClassName(app, info.activityInfo.name);
        // The activity is made visible so that isShown can return true for its views.
        Activity usage = Robolectric.buildActivity(PermissionUsageActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View screen = usage.getWindow().getDecorView();
        assertNotNull("the title names the group", findText(screen, "Location"));
        // The details text must be both found and shown, so a view that exists but is hidden still
        // fails.
        TextView details = findText(screen, usage.getString(R.string.permission_details_location));
        assertTrue("the details are shown", details != null && details.isShown());
    }

    @Test
    public void taskersProfileSettingNeedsProAndIsAnsweredUnchangedForAnUnpaidUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        // A minimal package carrying this package name is installed on the shadow package manager
        // before the home starts.
        PackageInfo tasker = new PackageInfo();
        tasker.packageName = "net.dinglisch.android.taskerm";
        tasker.applicationInfo = new android.content.pm.ApplicationInfo();
        tasker.applicationInfo.packageName = tasker.packageName;
        shadowOf(app.getPackageManager()).installPackage(tasker);
        StartProgram.startHome();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Tasker opens the launcher's plug-in edit screen to pick a contextual profile to enable.
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .setClassName(app, "dralalio.launcher.contextual.tasker.EnableProfileEditActivity");
        // This only proves that the named class is declared for the edit action. The activity
        // actually built below is HomeActivity with the same intent, so the intent is handled by
        // the home activity's code.
        assertNotNull("the manifest answers Tasker's edit intent", app.getPackageManager().resolveActivity(edit, 0));
        Activity editor = Robolectric.buildActivity(HomeActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        // Without a pro purchase the edit must show the pro-required toast, finish at once and
        // return RESULT_CANCELED, which leaves the caller's setting unchanged.
        assertEquals(app.getString(R.string.purchase_pro_required), ShadowToast.getTextOfLatestToast());
        assertTrue("the edit ends at once", editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void analyticsAreTurnedOffFromTheAdvancedSettings() throws Exception {
        // A fresh application starts with analytics enabled; analyticsSheetRow then navigates to
        // the switch.
        AnalyticsManager analytics = KoinJavaComponent.get(AnalyticsManager.class);
        assertTrue("analytics are on until the user turns them off", analytics.isAnalyticsEnabled());
        View row = analyticsSheetRow(R.string.share_error_and_usage_reports);
        // IconsTest.findType finds the switch inside the row. The click goes to the whole row, not
        // the switch, and the row click must be what toggles the setting.
        assertTrue("the switch shows analytics on", IconsTest.findType(row, CompoundButton.class).isChecked());
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("the user opted out", analytics.isAnalyticsEnabled());
    }

    @Test
    public void joiningTheWellbeingInitiativeSchedulesTheWeeklyUsageReport() throws Exception {
        View row = analyticsSheetRow(R.string.digital_wellbeing_initiative);
        // The initiative switch starts unchecked, so the row click turns it on.
        assertFalse(IconsTest.findType(row, CompoundButton.class).isChecked());
        row.performClick();
        ShadowLooper.idleMainLooper();
        // The unique work name is looked up on the application's WorkManager and the future is
        // awaited for up to 5 seconds. Exactly one entry in the ENQUEUED state is required, so a
        // duplicate entry or a work already running fails.
        java.util.List<androidx.work.WorkInfo> works = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("UsageReportUploadWork.Weekly").get(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the weekly upload is scheduled", 1, works.size());
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, works.get(0).getState());
    }

    @Test
    public void theRatePromptOfTheSettingsAsksTheStoreForAReviewBackOnTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // FIRST_START_TIME is moved back 3 × 86 400 000 ms = 259 200 000 ms, which is three days,
        // so the launcher sees a first start three days before now.
        prefs.edit().putInt("dralalio.launcher.key.BOOT_STATE", 1)
                .putLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis() - 3 * 86_400_000L).commit();
        // The remote configuration service asks for the rate prompt from the settings.
        java.util.Map<String, Object> config = new java.util.HashMap<>();
        config.put("show_rate_prompt", true);
        // A probability of 1.0 leaves no chance for the settings-triggered prompt to be skipped.
        config.put("rate_prompt_settings_probability", 1.0);
        KoinJavaComponent.<RemoteConfig>get(RemoteConfig.class).apply(config);
        // The device's Play Store offers its in-app review service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayReviewService.ACTION_BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.google.android.finsky.inappreviewservice.InAppReviewService"),
                new PlayReviewService(app));

        // An explicit ACTION_MAIN intent with CATEGORY_HOME starts the home the way the system
        // launches a launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClass(app, HomeActivity.class);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, main).setup().visible();
        ShadowLooper.idleMainLooper();
        // Ctrl+S opens settings. Robolectric does not start activities on its own, so the started
        // intent is read back from the shadow application and used to build SettingsActivity.
        home.get().onKeyDown(KeyEvent.KEYCODE_S,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // These lifecycle calls follow a real activity switch: home pauses, settings is created
        // and shown, then home stops.
        home.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().visible();
        home.stop();
        ShadowLooper.idleMainLooper();
        // Back to the home screen: the review is asked for and its card opened over the launcher.
        settings.pause();
        // Returning home replays the real order of events: settings paused, home restarted and
        // resumed, then settings stopped and destroyed. The review request is expected after this
        // return.
        home.restart().resume();
        settings.stop().destroy();
        Intent review = null;
        // For up to 10 seconds the loop advances the looper 100 ms per pass and drains started
        // activities. It keeps the first intent carrying the confirmation_intent extra and
        // discards any other started intents.
        long end = System.currentTimeMillis() + 10_000;
        while (review == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.hasExtra("confirmation_intent")) review = next;
        }
        assertNotNull("the review flow was launched", review);
        // The review must open in this dialog wrapper class, and a last-shown date above 0 must
        // have been stored.
        assertEquals("com.google.android.play.core.common.PlayCoreDialogWrapperActivity", review.getComponent().getClassName());
        assertTrue("the prompt counts as shown", prefs.getLong("dralalio.launcher.key.LAST_RATE_PROMPT_SHOWN_DATE", 0) > 0);
    }

    /** From the home screen: settings, Advanced, Analytics; the row of the sheet's switch. */
    static View analyticsSheetRow(int title) throws Exception {
        // Marks the first start done, opens settings from home with Ctrl+S, then taps the Advanced
        // row and then the Analytics row. The title is found as text, and the loop below climbs
        // parents until the parent is the RecyclerView, so the returned view is the whole list
        // item whose click toggles the switch.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClass(app, HomeActivity.class);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class, main).setup().visible();
        ShadowLooper.idleMainLooper();
        homeController.get().onKeyDown(KeyEvent.KEYCODE_S,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The settings come to the front and cover the home screen, which stops.
        homeController.pause();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().visible().get();
        homeController.stop();
        tapRow(settings, "Advanced");
        tapRow(settings, app.getString(R.string.analytics));
        View row = findText(settings.getWindow().getDecorView(), app.getString(title));
        assertNotNull("the analytics sheet shows its switch", row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the settings row with the title, scrolling the list to it. */
    private static void tapRow(Activity settings, String title) throws Exception {
        // Twenty idles of 50 ms, one second of looper time, let the settings list lay out before
        // the search starts.
        for (int attempt = 0; attempt < 20; attempt++) ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        RecyclerView list = IconsTest.findType(settings.findViewById(R.id.root_view), RecyclerView.class);
        // Only laid-out children can be inspected, so each position is scrolled into view and
        // every visible child's android.R.id.title text is compared. A title matched at no
        // position throws an AssertionError that names it.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(android.R.id.title);
                if (text != null && title.contentEquals(text.getText())) {
                    list.getChildAt(i).performClick();
                    // After the click, another second of idling lets the next screen or sheet
                    // appear before the caller continues.
                    for (int k = 0; k < 20; k++) ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first search, root included, that returns the first TextView whose text equals the
     * given string exactly, or null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Counts the view and all its descendants whose id equals id, so repeated or nested copies
     * each add one.
     */
    private static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) n += count(group.getChildAt(i), id);
        }
        return n;
    }
}
