/*
 * Tests an installed app's options sheet, reached by long-pressing its row in the app list and
 * then the popup's title. It reuses HomeListTest's install, start and list helpers. openOptions
 * builds the same three-app home each time. tap finds a shown text, climbs to its clickable
 * ancestor and idles, so each step's result is on screen before the next step. The class installs
 * HomeListTest.LauncherAppsWithResolve, so actions that resolve an app's activity work.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** An app's popup and options sheet, opened from the app list by long presses. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = HomeListTest.LauncherAppsWithResolve.class)
public class HomeOptionsTest {

    /**
     * Runs twenty rounds of idling with 50 ms sleeps, about one second, for work posted from other
     * threads. It has no exit condition, so it always takes the full time.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    static TextView findText(View v, String text) {
        // Only shown views match, and children are searched last to first, so among several
        // matches the one drawn latest, on top, wins.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows the text, as a finger would. */
    static void tap(Activity activity, String text) throws Exception {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("shows " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Long-presses the app's row in the app list, then the popup's title: the options sheet shows. */
    static Activity openOptions(String label) throws Exception {
        HomeListTest.installThree();
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        HomeListTest.openAppList(activity);
        HomeListTest.waitFor(activity, l -> l.contains(label));
        // performLongClick returns whether a listener handled the press, so the assert proves the
        // row has a long-press action.
        assertTrue(HomeListTest.row(activity, label).performLongClick());
        idle();
        View popup = activity.findViewById(R.id.popup_root);
        assertNotNull("popup shows", popup);
        TextView title = popup.findViewById(R.id.header_text_view);
        assertEquals(label, title.getText().toString());
        assertTrue(title.performLongClick());
        idle();
        // "App info" is looked for as the sign that the options sheet is open.
        assertNotNull("options sheet shows", findText(activity.getWindow().getDecorView(), "App info"));
        return activity;
    }

    @Test
    public void hideAppFromOptionsTakesItOffTheListAfterConfirming() throws Exception {
        Activity activity = openOptions("Charlie");
        // The first tap asks for confirmation. The second "Hide app" tap reaches the dialog's
        // button, which findText finds first because it searches from the last child backwards.
        tap(activity, "Hide app");
        assertNotNull("asks first", findText(activity.getWindow().getDecorView(), "Cancel"));
        tap(activity, "Hide app");
        HomeListTest.waitFor(activity, l -> l.contains("Alpha") && l.contains("Bravo") && !l.contains("Charlie"));
    }

    @Test
    public void uninstallAsksTheSystemToDeleteThePackage() throws Exception {
        Activity activity = openOptions("Charlie");
        tap(activity, "Uninstall");
        // Uninstall must send an ACTION_DELETE request with data "package:com.example.charlie".
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package", started.getData().getScheme());
        assertEquals("com.example.charlie", started.getData().getSchemeSpecificPart());
    }

    @Test
    public void addToFavoritesPutsTheAppOnHome() throws Exception {
        Activity activity = openOptions("Charlie");
        tap(activity, "Add to favorites");
        app.launcher.HomeScreen screen = HomeListTest.koin(app.launcher.HomeScreen.class);
        assertEquals(java.util.Collections.singletonList(HomeListTest.app("com.example.charlie").key),
                HomeListTest.mapKeys(screen.getPreferences().favorites().items));
        // Tab, without Ctrl, switches from the app list to home, where favorites show. Charlie
        // present and Alpha absent means home lists only the favorite.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_TAB,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_TAB));
        HomeListTest.waitFor(activity, l -> l.contains("Charlie") && !l.contains("Alpha"));
    }

    /** Renames Charlie to the name through the options sheet's rename dialog. */
    static Activity renameCharlie(String name) throws Exception {
        Activity activity = openOptions("Charlie");
        tap(activity, "Advanced");
        tap(activity, "Edit icon or name");
        android.widget.EditText input = (android.widget.EditText) HomeListTest.findView(
                activity.getWindow().getDecorView(), android.widget.EditText.class);
        assertNotNull("rename field", input);
        input.setText(name);
        // The new name is committed through the IME done action on the field.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        return activity;
    }

    @Test
    public void renameFromOptionsShowsTheNewLabelOnTheList() throws Exception {
        Activity activity = renameCharlie("Cherry");
        HomeListTest.waitFor(activity, l -> l.contains("Cherry") && !l.contains("Charlie"));
    }

    @Test
    public void renamedLabelStoredInTheDatabaseSurvivesARestart() throws Exception {
        Activity activity = renameCharlie("Cherry");
        HomeListTest.waitFor(activity, l -> l.contains("Cherry"));

        // Restart: the application ends and starts again (new Koin, the database opened again).
        android.app.Application app = RuntimeEnvironment.getApplication();
        // onTerminate, newProcess and onCreate act as a new process, so Cherry can only come back
        // from the stored database.
        app.onTerminate();
        ShadowAppInitializer.newProcess();
        app.onCreate();
        Activity again = StartProgram.startHome();
        HomeListTest.openAppList(again);
        HomeListTest.waitFor(again, l -> l.contains("Cherry") && !l.contains("Charlie") && l.contains("Alpha"));
    }
}
