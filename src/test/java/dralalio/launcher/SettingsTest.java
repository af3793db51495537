/*
 * Robolectric tests of the settings screens, each started the way a user would start them from the
 * running home screen. The Before method installs three apps and builds the activity that resolves
 * for the HOME intent, then presses Ctrl+S. It replays the device's order of pause, start and
 * stop, keeping homeController so tests can bring home forward again. titles and tap scroll the
 * settings list one position at a time, because RecyclerView lays out only the rows on screen.
 * findText matches by first line of text across a window's views. homeComesToFront takes the HOME
 * intent that the settings started and delivers it to the home screen, which is how the pages
 * opened from settings are shown.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings, from the program's start: the home screen opens them (Ctrl+S, as HomeActivity's
 * key handling does), they list their screens, each screen opens with its items, a toggle writes
 * its preference and the home screen follows it, a choice shows over the settings and writes its
 * preference, a link starts its intent, the pages they open show on the home screen, and pro items
 * show the upsell to an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingsTest {

    private Activity home;
    private ActivityController<? extends Activity> homeController;
    private Activity settings;

    @Before
    public void openSettingsFromHome() throws Exception {
        HomeListTest.firstStartDone();
        HomeListTest.installThree();
        Application app = RuntimeEnvironment.getApplication();
        // The home activity class is not named here; it is resolved through the manifest's HOME
        // filter, so a missing filter fails the test with a NullPointerException.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        // resolveActivity supplies the class name, and setClassName turns the intent into an
        // explicit one for that class.
        main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        homeController = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().visible();
        home = homeController.get();
        settle();
        home.onKeyDown(KeyEvent.KEYCODE_S,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
        // The Ctrl+S handling starts the settings synchronously, so the intent is already queued
        // without idling the looper.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the home screen starts the settings", intent);
        assertEquals(new ComponentName(home, SettingsActivity.class), intent.getComponent());
        assertNotNull("the manifest declares the settings",
                home.getPackageManager().resolveActivity(intent, 0));
        // As on a device, the home screen pauses, the settings come to the front, and the home
        // screen, covered, stops.
        homeController.pause();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        homeController.stop();
        settle();
        // The settings must not finish on their own, for example by closing right after they
        // start.
        assertTrue("the settings stay open", !settings.isFinishing());
    }

    private static View findText(View view, String text) {
        // Only the text before the first newline is compared, so a view showing "Dark text" over a
        // second line still matches "Dark text". Views are searched depth-first and the first
        // match is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().split("\n")[0])) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void settle() throws Exception {
        // Fifteen rounds of idling with 30 ms sleeps let list updates and screen changes finish.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    private RecyclerView list() {
        // The first RecyclerView under root_view is taken as the current screen's list.
        return IconsTest.findType(settings.findViewById(R.id.root_view), RecyclerView.class);
    }

    /** The titles of the shown rows of the current screen, scrolled through from top to bottom. */
    private List<String> titles() throws Exception {
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        // Each position is scrolled into view and settled, because only laid-out rows can be read.
        // Titles are kept in order, without duplicates, from visible rows with a non-empty title.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = row.findViewById(android.R.id.title);
                if (row.getVisibility() == View.VISIBLE && title != null && title.getText().length() > 0
                        && !titles.contains(title.getText().toString())) {
                    titles.add(title.getText().toString());
                }
            }
        }
        // Scrolling back to the top leaves the list where a fresh screen starts, before the next
        // tap or comparison.
        list.scrollToPosition(0);
        settle();
        return titles;
    }

    /** Taps the row with the title, scrolling the list to it. */
    private void tap(String title) throws Exception {
        RecyclerView list = list();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView text = row.findViewById(android.R.id.title);
                // The title must match exactly, and the first matching row found during the scroll
                // is clicked.
                if (text != null && title.contentEquals(text.getText())) {
                    row.performClick();
                    settle();
                    return;
                }
            }
        }
        // Failing with every title the screen shows makes a renamed or missing row easy to spot.
        throw new AssertionError("no row " + title + " in " + titles());
    }

    @Test
    public void opensFromTheHomeScreenAndListsItsScreens() throws Exception {
        List<String> root = titles();
        // Exactly these four screens, in this order.
        assertEquals(Arrays.asList("Look", "Features", "Community", "Advanced"), root);
    }

    @Test
    public void eachScreenOpensWithItsItemsAndBackReturnsToTheList() throws Exception {
        // Each row below names a screen and two items it must show; the screen's other items are
        // not checked.
        List<String> root = titles();
        String[][] screens = {
            {"Look", "Icon pack", "Background color"},
            {"Features", "Hidden apps", "Haptic feedback"},
            {"Community", "Discord", "Credits"},
            {"Advanced", "What’s new", "Privacy Policy"},
        };
        for (String[] screen : screens) {
            tap(screen[0]);
            List<String> items = titles();
            assertTrue(screen[0] + ": " + items, items.contains(screen[1]) && items.contains(screen[2]));
            settings.onBackPressed();
            settle();
            assertEquals(root, titles());
        }
        settings.onBackPressed();
        // Back from the root list finishes the settings activity.
        assertTrue("back at the list closes the settings", settings.isFinishing());
    }

    @Test
    public void toggleWritesItsPreferenceAndTheHomeScreenFollowsIt() throws Exception {
        SharedPreferences prefs = (SharedPreferences) KoinJavaComponent.get(SharedPreferences.class);
        // The orientation is recorded before the toggle so the last line can show it really
        // changed.
        int before = home.getRequestedOrientation();
        tap("Features");
        tap("Allow rotation");
        settle();
        assertTrue(prefs.getBoolean("dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE", false));
        // Home is stopped behind the settings, yet it still applies the new preference.
        assertEquals("the home screen may rotate now", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                home.getRequestedOrientation());
        assertTrue(before != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Test
    public void linkStartsItsIntent() throws Exception {
        tap("Advanced");
        tap("Privacy Policy");
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The Privacy Policy row opens a fixed https address.
        assertEquals("https://vendor.example/privacy", started.getDataString());
    }

    @Test
    public void choiceShowsOverTheSettingsAndWritesItsPreference() throws Exception {
        SharedPreferences prefs = (SharedPreferences) KoinJavaComponent.get(SharedPreferences.class);
        tap("Look");
        tap("Text color");
        // The choices are looked up in the settings window, and the next line checks that they are
        // not in home's window.
        View dark = findText(settings.getWindow().getDecorView(), "Dark text");
        assertNotNull("the choices show over the settings", dark);
        assertNull("not over the home screen", findText(home.getWindow().getDecorView(), "Dark text"));
        ((View) dark.getParent().getParent()).performClick();
        settle();
        // Choosing "Dark text" stores the value 2.
        assertEquals(2, prefs.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0));
        assertNotNull("the row tells the new choice", findText(list(), "Dark text"));
    }

    /** The home screen comes to the front with the intent the settings started, as on a device. */
    private void homeComesToFront() throws Exception {
        // This reads the application's queue, not the settings activity's, and throws a
        // NullPointerException if nothing was started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("the settings bring the home screen to the front", started.hasCategory(Intent.CATEGORY_HOME));
        // Home restarts from stopped and gets the started intent through newIntent before it
        // resumes.
        homeController.restart().newIntent(started).resume();
        settle();
    }

    @Test
    public void pagesOpenedFromTheSettingsShowOnTheHomeScreen() throws Exception {
        // Each entry holds the path of rows to tap, then texts that must appear on home, matched
        // by case-insensitive substring.
        String[][][] pages = {
            {{"Community", "Credits"}, {"Credits", "Creator"}},
            {{"Features", "Hidden apps"}, {"Hide apps", "Alpha", "Bravo", "Charlie"}},
            {{"Features", "Notifications", "Choose apps"}, {"Choose apps", "Alpha", "Bravo", "Charlie"}},
        };
        for (String[][] page : pages) {
            for (String title : page[0]) tap(title);
            homeComesToFront();
            HomeListTest.waitFor(home, shown -> Arrays.stream(page[1]).allMatch(text -> shown.stream()
                    .anyMatch(line -> line.toLowerCase().contains(text.toLowerCase()))));
            // Home is paused and stopped again before the test goes back into the settings.
            homeController.pause().stop();
            // Back from each screen of the path to the first page (the last tap opened no screen).
            for (int i = 1; i < page[0].length; i++) settings.onBackPressed();
            settle();
            assertEquals(Arrays.asList("Look", "Features", "Community", "Advanced"), titles());
        }
        // The home widget sheet's "Add widget": the sheet closes and the picker shows on home;
        // Back from it opens the settings again, once, and takes the picker off home.
        WidgetsTest.installProvider();
        tap("Features");
        tap("Home screen widget");
        IconsTest.tap(settings, "Add widget");
        homeComesToFront();
        // "Move widget" is absent from the settings window, meaning the widget sheet closed when
        // the picker opened.
        assertNull(findText(settings.getWindow().getDecorView(), "Move widget"));
        HomeListTest.waitFor(home, shown -> shown.contains("Add widget"));
        home.onBackPressed();
        // The first Back on home starts the settings again, as the component check below shows.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(home, SettingsActivity.class), back.getComponent());
        HomeListTest.waitFor(home, shown -> !shown.contains("Add widget"));
        home.onBackPressed();
        // The second Back starts nothing, so the settings reopen only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeWidgetSheetListsItsItemsAndWeatherShowsTheUpsellWhenUnpaid() throws Exception {
        SharedPreferences prefs = (SharedPreferences) KoinJavaComponent.get(SharedPreferences.class);
        tap("Features");
        tap("Home screen widget");
        View window = settings.getWindow().getDecorView();
        for (String item : new String[] {"Weather", "Calendar", "Add widget", "Clock", "Battery"}) {
            assertNotNull(item, findText(window, item));
        }
        ((View) findText(window, "Weather").getParent().getParent()).performClick();
        settle();
        assertNotNull("unpaid, weather offers pro", findText(window, "Unlock with Pro"));
        assertNotNull(findText(window, "Keep disabled"));
        // Without pro, the weather option stays disabled in the preferences.
        assertTrue(!prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false));
    }

    @Test
    public void customFontShowsTheUpsellWhenUnpaid() throws Exception {
        tap("Look");
        tap("Font");
        View window = settings.getWindow().getDecorView();
        findText(window, "Add custom font").performClick();
        settle();
        assertNotNull(findText(window, "Pick a TrueType or OpenType font file to use it for labels and the clock. Learn more"));
        assertNotNull("unpaid, the dialog offers pro", findText(window, "Unlock with Pro"));
        // Without pro, the dialog shows the upsell instead of the file picker's button.
        assertNull(findText(window, "Choose font file"));
    }

    @Test
    public void whatsNewListsTheChanges() throws Exception {
        tap("Advanced");
        tap("What’s new");
        View window = settings.getWindow().getDecorView();
        assertNotNull(findText(window, "Here is what changed in the latest updates."));
        assertNotNull(findText(window, "Spring update"));
        assertNotNull(findText(window, "See all changes"));
    }
    @Test
    public void hideAlphabetShowsTheAlphabetOnlyWhileTouched() throws Exception {
        // The assertions read keepVisible, sections and lastVisibleState on the home screen's
        // scrollController directly.
        app.launcher.ScrollbarController bar = ((dralalio.launcher.ui.HomeActivity) home).scrollController;
        assertTrue("shown at rest", bar.keepVisible);
        tap("Look");
        tap("Hide alphabet");
        // Back on the home screen, the app list's alphabet stays hidden until touched.
        homeController.restart().resume();
        HomeListTest.openAppList(home);
        HomeListTest.waitFor(home, shown -> shown.contains("com.example.alpha"));
        // The list needs alphabet sections first; otherwise there would be nothing to hide.
        assertTrue("sections " + bar.sections, !bar.sections.isEmpty());
        // assertEquals with Boolean.FALSE also fails on null, that is, when no visibility has been
        // set yet.
        assertEquals("hidden at rest", Boolean.FALSE, bar.lastVisibleState);
        homeController.pause().stop();
        // Toggling again while home is stopped sets the alphabet back to shown right away.
        tap("Hide alphabet");
        assertEquals("shown again", Boolean.TRUE, bar.lastVisibleState);
    }
}
