/*
 * Robolectric tests of the home toolbar's search, run after three launchable apps are installed
 * and the home screen is started. Each step sets the toolbar text or fires IME_ACTION_SEARCH
 * through onEditorAction, then calls settle so the search work off the main thread and the list
 * layout can finish. Results are read back from the list rows, the ItemBinder search state and the
 * SharedPreferences from Koin. The static LauncherApplication.isDebug is reset after each test
 * because it outlives a single test.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.ItemBinder;
import app.launcher.PurchaseManager;

import dralalio.launcher.core.LauncherApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's search toolbar, from the program's start with three installed apps: the
 * keyboard's action searches, typing while the search shows filters it, the action again launches
 * the first match, and the hidden "/" commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SearchTest {

    private Activity activity;
    private EditText text;

    @Before
    public void start() throws Exception {
        install("com.example.alpha");
        install("com.example.beta");
        install("com.example.gamma");
        activity = StartProgram.startHome();
        text = activity.findViewById(R.id.toolbar_text);
        // Focus goes to the field before anything is typed, as it would when a user taps the
        // toolbar.
        text.requestFocus();
    }

    @After
    public void resetDebug() {
        // The flag is static and survives into later tests in the same JVM unless it is reset
        // here.
        LauncherApplication.isDebug = false;
    }

    /** Installs a launchable app (the label Robolectric's LauncherApps reports is its package name). */
    static void install(String pkg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every app gets one activity named after its package plus ".Main", which the launch tests
        // expect as the started component.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        // Marked exported and written back with addOrUpdateActivity, because the shadow package
        // manager keeps its own copy of the activity info.
        info.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // The MAIN action with the LAUNCHER category is what makes the activity count as
        // launchable in a launcher query.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        // The app is also registered with LauncherApps for the current user, which is where its
        // label (its package name) comes from.
        HomeListTest.addToLauncherApps(info, Process.myUserHandle());
    }

    /** Lets the search's work (on Dispatchers.IO) finish and the list lay out its rows. */
    static void settle() throws Exception {
        // Twenty rounds of idling with 40 ms sleeps give roughly 800 ms of real time for the work
        // off the main thread to post its results back.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
    }

    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> labels = new ArrayList<>();
        // Only attached children are read, so rows laid out off screen are not counted. Children
        // without header_text_view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.header_text_view);
            if (label != null) labels.add(label.getText().toString());
        }
        return labels;
    }

    private void type(String query) throws Exception {
        text.setText(query);
        settle();
    }

    private void pressAction() throws Exception {
        // The search action goes straight to the field, as a keyboard's search key would.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private boolean searchActive() {
        // Whether search is active is read from the ItemBinder state, not from the views.
        return ((ItemBinder) KoinJavaComponent.get(ItemBinder.class)).getSearchState().getValue().isActive();
    }

    private SharedPreferences prefs() {
        return (SharedPreferences) KoinJavaComponent.get(SharedPreferences.class);
    }

    @Test
    public void typingInTheToolbarFiltersTheListToMatchingApps() throws Exception {
        // The first action turns the search on; after that, just typing updates the list, as the
        // later steps show without pressing again.
        type("alp");
        pressAction();
        assertEquals(Arrays.asList("com.example.alpha"), rows());
        type("bet");
        assertEquals(Arrays.asList("com.example.beta"), rows());
        type("example");
        // All three labels contain "example", so all three rows show.
        assertEquals(3, rows().size());
    }

    @Test
    public void actionKeyOnTheShownQueryLaunchesTheFirstMatch() throws Exception {
        type("gam");
        pressAction();
        // The first action only shows the matches; the same action on a query already shown
        // launches the first row's app.
        assertNull("the first action only searches", shadowOf(activity).getNextStartedActivity());
        pressAction();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("com.example.gamma", "com.example.gamma.Main"), started.getComponent());
    }

    @Test
    public void tappingAResultLaunchesItsApp() throws Exception {
        type("beta");
        pressAction();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first attached row is the only match for "beta".
        list.getChildAt(0).performClick();
        settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.beta", started.getComponent().getPackageName());
    }

    @Test
    public void emptyQueryShowsNoMatchesAndLaunchesNothing() throws Exception {
        pressAction();
        assertTrue(searchActive());
        // With no query and no launch history, the list is empty.
        assertEquals("no matches for an empty query (only the most used apps, none yet)", 0, rows().size());
        type("alp");
        assertEquals(1, rows().size());
        type("");
        assertEquals(0, rows().size());
        // An empty result gives the action nothing to launch.
        pressAction();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fabCommandStoresTheCharactersAndClearsTheSearch() throws Exception {
        // The command carries capital letters; it is stored in lower case as "xy".
        type("/fab.XY");
        pressAction();
        assertEquals("xy", prefs().getString("dralalio.launcher.key.FAB_CUSTOM_CHARACTERS", null));
        assertEquals(3, prefs().getInt("dralalio.launcher.key.FAB_ICON_TYPE", 0));
        // A recognized command clears the field and leaves search mode, unlike an unknown command.
        assertEquals("", text.getText().toString());
        assertFalse(searchActive());
        // The confirming toast text is compared with a fixed literal.
        assertEquals("\uD83D\uDCA1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toggleCommandsFlipTheirSetting() throws Exception {
        // Written with capitals and spaces, the command still sets its preference.
        type("/Press Home To Search");
        pressAction();
        assertTrue(prefs().getBoolean("dralalio.launcher.key.PRESS_HOME_TO_SEARCH", false));
        type("/legacycalendar");
        pressAction();
        assertTrue(prefs().getBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", false));
        assertFalse(searchActive());
    }

    @Test
    public void toolbarCommandShowsTheDockedToolbar() throws Exception {
        View box = activity.findViewById(R.id.toolbar_box);
        // This preference key has no "dralalio.launcher.key." prefix, unlike the others.
        assertFalse(prefs().getBoolean("KEY_TOOLBAR", false));
        type("/ibims1toolbar");
        pressAction();
        assertTrue(prefs().getBoolean("KEY_TOOLBAR", false));
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void unknownOrMalformedCommandsAreSearchedInstead() throws Exception {
        // An unrecognized command is kept in the field and treated as an ordinary query.
        type("/nosuchcommand");
        pressAction();
        assertTrue(searchActive());
        assertEquals("/nosuchcommand", text.getText().toString());
        // "/resize.wide.10" is not recognized as a command either; it is searched and matches no
        // app, so no rows show.
        type("/resize.wide.10");
        pressAction();
        assertTrue(searchActive());
        assertEquals(0, rows().size());
    }

    @Test
    public void debugProCommandLeavesAnUnpaidUserUnpaid() throws Exception {
        PurchaseManager billing = (PurchaseManager) KoinJavaComponent.get(PurchaseManager.class);
        type("/pro0");
        pressAction();
        // With isDebug false, the command writes nothing.
        assertFalse("release builds ignore it", prefs().getBoolean("dralalio.launcher.key.DEBUG_PRO", false));
        LauncherApplication.isDebug = true;
        type("/pro0");
        pressAction();
        assertTrue(prefs().getBoolean("dralalio.launcher.key.DEBUG_PRO", false));
        // Even with the debug preference stored, the state from PurchaseManager still reports no
        // pro.
        assertFalse("the debug switch grants no pro", billing.getState().isPro);
    }
}
