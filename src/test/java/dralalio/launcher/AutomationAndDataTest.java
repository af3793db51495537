/*
 * Robolectric tests that drive the launcher through its real screens and check outcomes in
 * activity results, preferences, the clipboard, toasts and a local HTTP usage service. Most tests
 * store BOOT_STATE 1 first so the home screen starts past the first-start flow. They then start
 * screens through StartProgram and Robolectric controllers and mark the user pro with setPro only
 * after a start. Asynchronous work is waited out with settle, which advances the main looper and
 * sleeps so background threads progress, and is usually polled for a bounded number of rounds.
 * findText locates views by exact shown text across activity windows.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.launcher.AppRepository;
import app.launcher.DeviceIdStore;
import app.launcher.RemoteConfig;
import app.launcher.FeedItem;
import app.launcher.HomeScreen;
import app.launcher.LauncherUpdater;
import app.launcher.PurchaseManager;
import app.launcher.PurchaseState;
import dralalio.launcher.lock_screen.LockScreenService;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.ui.HomeActivity;

import dralalio.launcher.backend.UsageServiceStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the program's start: the Tasker/Locale plug-in edit, the lock-screen double tap, the
 * debug dialog's Copy button, "request my data" and the weekly usage upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AutomationAndDataTest {

    @Test
    public void aProfilePickedInTaskersEditGoesBackAsThePluginsSettingAndBackingOutCancelsTheEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() rather than apply(), so the stored BOOT_STATE is written before the home screen
        // starts and reads it.
        prefs().edit().putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        installTasker(app);
        SearchTest.install("com.example.alpha");
        Activity first = StartProgram.startHome();
        // Called after the home starts, as the later settings case shows a screen's start asking
        // the store again and getting an unpaid answer.
        setPro();
        // A stored contextual profile holding one app.
        HomeScreen home = KoinJavaComponent.get(HomeScreen.class);
        FeedItem profile = home.iconRepository.createProfile("5f1c-profile");
        // The profile's list is filled with the apps found for that package under the current
        // user; the result bundle later lists their component names.
        home.iconRepository.feedRepository.updateFeed(profile.id, 2, new ArrayList<>(KoinJavaComponent
                .<AppRepository>get(AppRepository.class).findItem("com.example.alpha", Process.myUserHandle())));

        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .setClassName(app, "dralalio.launcher.contextual.tasker.EnableProfileEditActivity");
        // The update is due (LauncherUpdater's fixed cutoff has passed), so each edit's start shows the
        // update prompt, over the sheet when the profiles came first; here it comes over the sheet
        // in every edit, and the user cancels it. Backing out of the sheet ends the edit without a
        // new setting, a pick with the profile's.
        LauncherUpdater updater = KoinJavaComponent.get(LauncherUpdater.class);
        // Ten rounds alternate: even k backs out and odd k picks the profile, so each path runs
        // five times with the state left by the previous edits.
        for (int k = 0; k < 10; k++) {
            ActivityController<HomeActivity> editing = Robolectric.buildActivity(HomeActivity.class, edit).setup().visible();
            Activity editor = editing.get();
            // profileRow polls up to 100 settle rounds, tapping Cancel on any prompt it finds,
            // until the profile's label shows in either activity.
            assertNotNull("edit " + k + ": the profiles list shows", profileRow(editor, first));
            // Asked again while the sheet is up, so the prompt comes over the sheet rather than
            // before it.
            updater.showUpdatePromptIfNeeded();
            settle(2);
            assertNotNull("the update prompt shows", findText(app.getString(R.string.update_prompt_title), editor, first));
            assertFalse("the edit lasts", editor.isFinishing());
            View row = profileRow(editor, first);
            assertNotNull("the profiles list is back", row);
            if (k % 2 == 0) editor.onBackPressed();
            else {
                while (!row.hasOnClickListeners()) row = (View) row.getParent();
                row.performClick();
            }
            // Finishing is asynchronous; this waits at most 100 rounds, about 5 s of looper time.
            for (int i = 0; i < 100 && !editor.isFinishing(); i++) settle(1);
            assertTrue("the edit ends", editor.isFinishing());
            // Read from the shadow, which keeps the code and Intent given to setResult.
            Intent result = shadowOf(editor).getResultIntent();
            if (k % 2 == 0) {
                assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
                // Backing out sets no result Intent, only the cancelled code.
                assertEquals(null, result);
            } else {
                assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
                // The setting travels under the plug-in BUNDLE extra; uuid, enable and components
                // must match the stored profile.
                Bundle setting = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
                assertEquals("5f1c-profile", setting.getString("uuid"));
                assertTrue(setting.getBoolean("enable"));
                assertEquals(List.of("com.example.alpha/com.example.alpha.Main"), setting.getStringArrayList("components"));
                // The blurb is the package name of the profile's single app.
                assertEquals("com.example.alpha", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
            }
            // As on a device, the finished activity goes.
            editing.pause().stop().destroy();
        }
    }

    @Test
    public void aTaskerEditWhoseStoredSettingDisagreesWithTheAliasIsRejectedWithAToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prefs().edit().putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        installTasker(app);
        StartProgram.startHome();
        setPro();
        // Tasker hands back a stored "disable" setting, but through the enable alias.
        Bundle setting = new Bundle();
        setting.putString("uuid", "x");
        setting.putBoolean("enable", false);
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .setClassName(app, "dralalio.launcher.contextual.tasker.EnableProfileEditActivity")
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", setting);
        // setup().visible() takes the activity through create, start and resume and attaches its
        // window; settle then drains posted work.
        Activity editor = Robolectric.buildActivity(HomeActivity.class, edit).setup().visible().get();
        settle(2);
        assertEquals(app.getString(R.string.toast_invalid_tasker_intent), ShadowToast.getTextOfLatestToast());
        assertTrue("the edit ends", editor.isFinishing());
        // A rejected edit returns RESULT_CANCELED with no Intent, just like backing out.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(null, shadowOf(editor).getResultIntent());
    }

    /** Installs Tasker, the automation app whose plug-in edit the launcher answers. */
    private static void installTasker(Application app) {
        // Only the package name is set; installPackage makes the package visible to
        // package-manager lookups in this test.
        PackageInfo tasker = new PackageInfo();
        tasker.packageName = "net.dinglisch.android.taskerm";
        tasker.applicationInfo = new android.content.pm.ApplicationInfo();
        tasker.applicationInfo.packageName = tasker.packageName;
        shadowOf(app.getPackageManager()).installPackage(tasker);
    }

    /** The profile's row of the profiles sheet once shown; an update prompt over it is cancelled. */
    private static TextView profileRow(Activity... activities) throws Exception {
        String cancel = RuntimeEnvironment.getApplication().getString(R.string.button_cancel);
        // Each round settles 50 ms of looper time; after 100 rounds without the row it returns
        // null for the caller's assert.
        for (int i = 0; i < 100; i++) {
            TextView row = findText("com.example.alpha", activities);
            if (row != null) return row;
            // Any visible Cancel button, the update prompt's among them, is clicked so the sheet
            // beneath can be reached.
            if (findText(cancel, activities) != null) findText(cancel, activities).performClick();
            settle(1);
        }
        return null;
    }

    @Test
    public void doubleTapToLockTurnedOnInTheSettingsLocksOnADoubleTapOnTheHomeScreensEmptyArea() throws Exception {
        prefs().edit().putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        SearchTest.install("com.example.alpha");
        Activity home = StartProgram.startHome();
        setPro();
        // setupService runs the service's creation; onServiceConnected is then called by
        // reflection, as the system would on enabling it.
        LockScreenService service = Robolectric.setupService(LockScreenService.class);
        // The system connects the accessibility service once the user turned it on.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        RecyclerView list = home.findViewById(R.id.recycler_view);

        // With the action still off in preferences, a double tap must perform no global action.
        doubleTapBelowTheRows(list);
        assertTrue("off: nothing locks", shadowOf(service).getGlobalActionsPerformed().isEmpty());

        // With the service off, turning the action on in the settings shows the setup dialog, whose
        // second button toggles the action.
        service.onDestroy();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // The settings ask the store again on their start, which answers unpaid.
        setPro();
        // tapSetting opens the Features page, then the lock-screen entry on it.
        HomeListTest.tapSetting(settings, "Features");
        HomeListTest.tapSetting(settings, home.getString(R.string.pref_lock_screen_implementation));
        // The dialog's text is searched in both windows, since it may belong to either activity.
        TextView understood = findText(home.getString(R.string.button_i_understand), settings, home);
        assertNotNull("the setup dialog shows", understood);
        // button_negative is looked up from the dialog's own root, so the settings page's views
        // are not searched.
        understood.getRootView().findViewById(R.id.button_negative).performClick();
        // Five settle rounds, 250 ms of looper time, let the preference write and the page refresh
        // finish.
        settle(5);
        assertTrue("the choice is stored", prefs().getBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", false));
        // The page's switch shows the action on at once.
        View row = findText(home.getString(R.string.pref_lock_screen_implementation), settings);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertTrue("the switch shows on", IconsTest.findType(row, android.widget.CompoundButton.class).isChecked());

        // A fresh service instance connects as the system would after the user re-enables it; the
        // list from the home activity is reused.
        service = Robolectric.setupService(LockScreenService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        doubleTapBelowTheRows(list);
        // Exactly one lock action is expected: a second action, or one counted twice, would fail
        // the list comparison.
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void theCopyButtonOfTheUsageIdDialogPutsTheIdOnTheClipboard() throws Exception {
        prefs().edit().putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        Activity home = StartProgram.startHome();
        // Typing the command into the toolbar's search field and pressing search opens the debug
        // dialog.
        EditText text = home.findViewById(R.id.toolbar_text);
        text.requestFocus();
        text.setText("/usageid");
        // The settle between typing and the action lets text-change handling finish before the
        // search runs.
        SearchTest.settle();
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchTest.settle();
        // The dialog is recognised by a text exactly equal to UsageId.
        TextView id = findText("UsageId", home);
        assertNotNull("the usage id dialog shows", id);
        // The positive button is searched from the decor view; its label proves it is the Copy
        // button before it is clicked.
        View copy = home.getWindow().getDecorView().findViewById(R.id.button_positive);
        assertEquals(home.getString(R.string.button_copy), ((TextView) copy).getText().toString());
        copy.performClick();
        SearchTest.settle();
        ClipboardManager clipboard = home.getSystemService(ClipboardManager.class);
        // The expected id comes from a new DeviceIdStore over the same preferences; the test
        // relies on it reading the same stored id the dialog copied.
        assertEquals(new DeviceIdStore(prefs()).toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.dialog_debug_copied_text_confirmation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeeklyReportReachesTheUsageServiceAndRequestMyDataLinksToWhatItKept() throws Exception {
        // Each test has its own Application: WorkManager is made anew for it, as at a process start.
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        UsageServiceStandIn service = UsageServiceStandIn.start(0);
        // stop() in finally frees the service even when an assertion fails.
        try {
            // The service's actual port is read back through port() and stored as the usage
            // service base URL.
            prefs().edit().putString("dralalio.launcher.key.USAGE_SERVICE_URL", "http://localhost:" + service.port() + "/").commit();
            Map<String, Object> config = new HashMap<>();
            config.put("allow_usage_report_upload", true);
            // Applied directly with allow_usage_report_upload true, so the upload is permitted
            // without fetching config.
            KoinJavaComponent.<RemoteConfig>get(RemoteConfig.class).apply(config);
            // The phone is online, and the user joins the wellbeing initiative: the weekly upload is
            // scheduled and runs.
            connect();
            // analyticsSheetRow opens the analytics sheet and returns the row; its root view is
            // kept for the later tap.
            View wellbeing = OnboardingTest.analyticsSheetRow(R.string.digital_wellbeing_initiative);
            View sheet = wellbeing.getRootView();
            wellbeing.performClick();
            String deviceId = new DeviceIdStore(prefs()).toString();
            // Polls up to 200 rounds, about 10 s of looper time, for a report under this device's
            // id.
            for (int i = 0; i < 200 && service.reports(deviceId).isEmpty(); i++) settle(1);
            // Exactly one report is expected, so a duplicate upload also fails here.
            assertEquals("one report was sent", 1, service.reports(deviceId).size());

            // The same sheet stays open, so the request row is tapped there.
            tapRow(sheet, R.string.analytics_request_data);
            TextView ready = null;
            for (int i = 0; i < 100 && ready == null; i++) {
                settle(1);
                // Searched from the sheet's root; the loop stops as soon as the success title
                // shows.
                ready = findText(sheet, sheet.getContext().getString(R.string.analytics_request_data_successful_title));
            }
            assertNotNull("the data is ready", ready);
            // The success dialog's positive button opens the data page through an activity start.
            ready.getRootView().findViewById(R.id.button_positive).performClick();
            settle(5);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The expected link is the stored base URL followed by takeout/ and the device id.
            assertEquals("http://localhost:" + service.port() + "/takeout/" + deviceId, opened.getDataString());
        } finally {
            service.stop();
        }
    }

    @Test
    public void requestMyDataWithNothingSentShowsTheServicesRefusal() throws Exception {
        // Nothing is uploaded in this test, so the request reaches the service with no kept data.
        UsageServiceStandIn service = UsageServiceStandIn.start(0);
        try {
            prefs().edit().putString("dralalio.launcher.key.USAGE_SERVICE_URL", "http://localhost:" + service.port() + "/").commit();
            View row = OnboardingTest.analyticsSheetRow(R.string.analytics_request_data);
            row.performClick();
            View sheet = row.getRootView();
            String message = sheet.getContext().getString(R.string.analytics_request_data_nothing_processed);
            TextView shown = null;
            // Polls up to 100 rounds for the explanation text in the sheet.
            for (int i = 0; i < 100 && shown == null; i++) {
                settle(1);
                shown = findText(sheet, message);
            }
            assertNotNull("the service's answer is explained", shown);
        } finally {
            service.stop();
        }
    }

    /** The device joins a Wi-Fi network with internet access, and tells those listening. */
    private static void connect() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network info is set first, so getActiveNetwork has a network to return for
        // the capabilities.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // INTERNET and VALIDATED together describe a network that reaches the internet.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        // Callbacks are copied first, so one that unregisters while being told cannot break the
        // iteration with a ConcurrentModificationException.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    /** Taps the row of the sheet with the title. */
    private static void tapRow(View root, int title) {
        View row = findText(root, root.getContext().getString(title));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    /** Two taps 150 ms apart near the bottom of the list, below its rows. */
    private static void doubleTapBelowTheRows(RecyclerView list) {
        // x is the horizontal centre; y sits 60 px above the list's bottom edge, which must fall
        // below the last row.
        float x = list.getWidth() / 2f, y = list.getHeight() - 60;
        assertEquals("the spot is empty", null, list.findChildViewUnder(x, y));
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        // Offsets from t: each tap lasts 50 ms, and the second down comes 100 ms after the first
        // up, inside the platform's default 300 ms double-tap timeout and above its 40 ms minimum.
        long[] times = {0, 50, 150, 200};
        for (int i = 0; i < 4; i++) {
            // All events share down time t; the last argument 0 means no modifier meta state.
            MotionEvent event = MotionEvent.obtain(t, t + times[i], actions[i], x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the messages the gesture handling posted, so any resulting action happens before
        // the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private static void setPro() {
        // Only the test's own call makes the user pro.
        KoinJavaComponent.<PurchaseManager>get(PurchaseManager.class).getStateRef().set(new PurchaseState(true, false, false));
    }

    private static SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the name getDefaultSharedPreferences uses, so the test reads and writes the same
        // preferences the app does.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            // Each round advances the main looper 50 ms, running due tasks, then sleeps 20 ms of
            // real time for background threads; settle(5) is 250 ms of looper time.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * The shown TextView with the text in one of the activities, outside the home list (whose row
     * of a profile's app, marked as an automation app asked for it, bears the profile's label too).
     */
    private static TextView findText(String text, Activity... activities) {
        for (Activity activity : activities) {
            // Windows are searched in argument order, and the first match wins.
            TextView found = findText(activity.getWindow().getDecorView(), text);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        // Pruned before the view itself is checked, so nothing inside scroll_view is ever
        // returned.
        if (view.getId() == R.id.scroll_view) return null;
        // contentEquals compares only characters, not spans; isShown also requires every ancestor
        // to be visible and the view to be attached.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the earliest match in layout order is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
