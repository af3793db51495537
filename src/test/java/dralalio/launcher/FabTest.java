/*
 * Robolectric tests that drive the home activity's large_fab floating button through clicks, long
 * presses and hand-built touch swipes, then check its icon, its ripple, the activity it launches
 * and the preferences it writes. Three helpers prepare state for the tests and for GlanceTest.
 * startAndSetUp installs apps, passes the first start, starts home and accepts the button's setup
 * dialog, leaving its options sheet open. configured writes the button's preference flag before
 * home starts, so the setup dialog is skipped. Program objects are taken from Koin after home has
 * started and are changed directly where the interface would need a pro purchase.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.DrawableWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ninja.sesame.lib.bridge.v1.SesameFrontend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The floating button (large_fab) from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FabTest {

    /** Starts home and turns the button on through its setup dialog: its options sheet shows. */
    static Activity startAndSetUp() throws Exception {
        // installThree and firstStartDone must run before startHome, so home opens on its list
        // rather than the first-run screen and the button is still unconfigured when it is
        // clicked.
        HomeListTest.installThree();
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        HomeOptionsTest.idle();
        // An unconfigured button answers the click with its setup dialog; tapping OK there opens
        // the options sheet, and callers continue from that sheet, usually with "Tap action".
        activity.findViewById(R.id.large_fab).performClick();
        HomeOptionsTest.idle();
        HomeOptionsTest.tap(activity, "OK");
        return activity;
    }

    /** The user turned the button on before. */
    static void configured() {
        // The file name is the package name plus "_preferences", the name Android gives an app's
        // default shared preferences. commit() writes synchronously, so a startHome that follows
        // already sees the flag.
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.GOOGLE_BUTTON", true).commit();
    }

    /** A quick swipe up from the middle of the view, as a finger flings it. */
    static void swipeUp(View view) {
        // All four events share the down time t. The two moves and the release go 150 px further
        // up every 10 ms, 450 px in 30 ms, which is 15 px per ms, so the release carries a fast
        // upward velocity rather than ending a slow drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 450, 0));
    }

    @Test
    public void tapOnTheUnconfiguredButtonOffersItsSetupThenItsActions() throws Exception {
        HomeListTest.installThree();
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        HomeOptionsTest.idle();
        View root = activity.getWindow().getDecorView();
        // No options sheet is open yet, so "Tap action" is absent here; finding it after OK proves
        // that the dialog opened the sheet.
        assertNull(HomeOptionsTest.findText(root, "Tap action"));
        activity.findViewById(R.id.large_fab).performClick();
        HomeOptionsTest.idle();
        assertNotNull("setup dialog", HomeOptionsTest.findText(root, "Launcher button"));
        HomeOptionsTest.tap(activity, "OK");
        assertNotNull(HomeOptionsTest.findText(root, "Tap action"));
        assertNotNull(HomeOptionsTest.findText(root, "Swipe up action"));
        // A chosen tap action leaves home showing: no setup dialog, no page of the choices.
        HomeOptionsTest.tap(activity, "Tap action");
        HomeOptionsTest.tap(activity, "Calendar");
        assertNull("setup dialog", HomeOptionsTest.findText(root, "A floating button for your favorite action"));
        assertNull("choice page", HomeOptionsTest.findText(root, "Calendar"));
        // isShown is true only while the clock and all of its ancestors are visible and attached
        // to the window.
        assertTrue("home shows its clock", activity.findViewById(R.id.clock).isShown());
    }

    @Test
    public void searchChosenForTheTapShowsTheSearchIconAndATapFocusesTheSearchField() throws Exception {
        Activity activity = startAndSetUp();
        HomeOptionsTest.tap(activity, "Tap action");
        HomeOptionsTest.tap(activity, "Search");
        ImageView fab = activity.findViewById(R.id.large_fab);
        // The button's drawable is a DrawableWrapper. Unwrapping it gives the inner drawable,
        // whose shadow records the resource it was created from, so the icon is compared by
        // resource id rather than by pixels.
        assertEquals(R.drawable.ic_search_24dp,
                shadowOf(((DrawableWrapper) fab.getDrawable()).getDrawable()).getCreatedFromResId());
        View field = activity.findViewById(R.id.toolbar_text);
        assertFalse(field.isFocused());
        // performClick does not run posted work, so idle runs it before the focus is read.
        fab.performClick();
        HomeOptionsTest.idle();
        assertTrue("the search field has the focus", field.isFocused());
        // A later choice replaces it.
        app.launcher.PreferencesSnapshot prefs = HomeListTest.koin(app.launcher.HomeScreen.class).getPreferences();
        Object search = prefs.fabItem();
        // Back leaves the focused search field. Because the button is now configured, the long
        // press opens its options sheet directly, without the setup dialog.
        activity.onBackPressed();
        fab.performLongClick();
        HomeOptionsTest.idle();
        HomeOptionsTest.tap(activity, "Tap action");
        HomeOptionsTest.tap(activity, "Calendar");
        assertNotEquals(search, prefs.fabItem());
        // The new choice replaced the old one rather than being added beside it: the shortcuts
        // still hold exactly one item.
        assertEquals(1, prefs.shortcuts().items.size());
    }

    /** With search on the button, Sesame getting ready for a paid user turns the search icon into Sesame's. */
    @Test
    public void searchOnTheButtonShowsSesamesIconOnceSesameConnects() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The finally block resets Sesame through static SesameFrontend calls, so its shortcuts
        // and integration state do not carry into later tests even when an assertion fails.
        ShortcutsTest.installSesame(app);
        try {
            Activity activity = startAndSetUp();
            HomeOptionsTest.tap(activity, "Tap action");
            HomeOptionsTest.tap(activity, "Search");
            ImageView fab = activity.findViewById(R.id.large_fab);
            assertEquals("not paid: Sesame is not used", R.drawable.ic_search_24dp,
                    shadowOf(((DrawableWrapper) fab.getDrawable()).getDrawable()).getCreatedFromResId());
            // The user has bought pro (set as ShortcutsTest does: the billing stand-in answers unpaid).
            app.launcher.PurchaseManager purchases = KoinJavaComponent.get(app.launcher.PurchaseManager.class);
            app.launcher.PurchaseState paid = new app.launcher.PurchaseState(true, false, false);
            purchases.getStateRef().set(paid);
            // Setting the state reference alone notifies nobody, so every registered listener is
            // called by hand. The loop iterates over a copy, so a listener that adds or removes
            // listeners during its call cannot break the iteration.
            for (app.launcher.PurchaseManager.PurchaseStateListener listener : new ArrayList<>(purchases.getStateListeners())) {
                listener.onStateChanged(paid);
            }
            // Idling runs the work the listeners posted to the main looper before the icon is
            // read.
            HomeOptionsTest.idle();
            assertEquals("Sesame connected: its icon", R.drawable.ic_sesame_24dp,
                    shadowOf(((DrawableWrapper) fab.getDrawable()).getDrawable()).getCreatedFromResId());
        } finally {
            SesameFrontend.clearShortcuts();
            SesameFrontend.setIntegrationState(app, false, null);
        }
    }

    @Test
    public void longPressOpensTheButtonsOptionsAndASwipeUpLaunchesTheSwipeAction() throws Exception {
        HomeListTest.installThree();
        HomeListTest.firstStartDone();
        // configured runs before startHome, so the long press below finds a configured button and
        // opens its options sheet.
        configured();
        Activity activity = StartProgram.startHome();
        HomeOptionsTest.idle();
        View root = activity.getWindow().getDecorView();
        assertNull(HomeOptionsTest.findText(root, "Swipe up action"));
        View fab = activity.findViewById(R.id.large_fab);
        fab.performLongClick();
        HomeOptionsTest.idle();
        assertNotNull(HomeOptionsTest.findText(root, "Swipe up action"));
        // Back closes the sheet before the preference is changed and the swipe is sent.
        activity.onBackPressed();
        HomeOptionsTest.idle();

        // The swipe action chosen before (choosing it is a pro feature): the Bravo app.
        app.launcher.HomeScreen screen = HomeListTest.koin(app.launcher.HomeScreen.class);
        screen.getPreferences().fabSwipeUpAction().setSelectedItem(HomeListTest.app("com.example.bravo"));
        // Clearing the recorded launches makes the next getNextStartedActivity return the swipe's
        // launch and not one from startup; a null result means the swipe launched nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        swipeUp(fab);
        HomeOptionsTest.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("com.example.bravo", "com.example.bravo.Main"), started.getComponent());
    }

    @Test
    public void swipeUpWithTheCoinFlipThrowsTheButtonLikeACoinAndCountsTheFlip() throws Exception {
        // The device plays the flip's sounds (100 ms each).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        HomeListTest.installThree();
        HomeListTest.firstStartDone();
        configured();
        Activity activity = StartProgram.startHome();
        HomeOptionsTest.idle();
        // The coin flip chosen before as the swipe action.
        app.launcher.HomeScreen screen = HomeListTest.koin(app.launcher.HomeScreen.class);
        screen.getPreferences().fabSwipeUpAction().setSelectedItem(new app.launcher.SystemAction(screen, 90));
        View fab = activity.findViewById(R.id.large_fab);
        // Frames come with the clock, so the throw can be watched.
        ShadowChoreographer.setPaused(true);
        swipeUp(fab);
        // Upward movement has a negative translationY, so the minimum tracks the highest point. It
        // must be above -100 px, and the button must end back at 0 with rotationX reset, both
        // within 0.5.
        float highest = 0f;
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            highest = Math.min(highest, fab.getTranslationY());
        }
        assertTrue("thrown up to " + highest, highest < -100f);
        assertEquals(0f, fab.getTranslationY(), 0.5f);
        assertEquals(0f, fab.getRotationX(), 0.5f);
        // The flip count is read from the SharedPreferences bound in Koin; one swipe must add
        // exactly one.
        assertEquals(1, HomeListTest.koin(android.content.SharedPreferences.class)
                .getInt("dralalio.launcher.key.COIN_FLIP_COUNT", 0));
    }
    @Test
    public void theButtonsIconAndRippleFollowTheWallpaperPalette() throws Exception {
        HomeListTest.firstStartDone();
        configured();
        Activity activity = StartProgram.startHome();
        HomeOptionsTest.idle();
        com.google.android.material.floatingactionbutton.FloatingActionButton fab = activity.findViewById(R.id.large_fab);
        app.launcher.WallpaperPresenter presenter = HomeListTest.koin(app.launcher.WallpaperPresenter.class);
        // A WallpaperColorsListener built over the presenter from Koin passes colours to it the
        // way the system callback would.
        app.launcher.WallpaperColorsListener system = new app.launcher.WallpaperColorsListener(presenter);
        // A light wallpaper gives black text and icons, a dark one white.
        for (int color : new int[] {0xfff0e68c, 0xff1a2a6c}) {
            // The scheme from before is kept so the loop can notice its replacement. The loop
            // polls at most 100 times with 50 ms sleeps, about 5 s, idling the main looper between
            // sleeps so that work finishing on other threads can post its results.
            app.launcher.ColorScheme before = presenter.colorScheme();
            system.onColorsChanged(new android.app.WallpaperColors(android.graphics.Color.valueOf(color), null, null),
                    android.app.WallpaperManager.FLAG_SYSTEM);
            for (int i = 0; i < 100 && presenter.colorScheme() == before; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            HomeOptionsTest.idle();
            app.launcher.ColorScheme scheme = presenter.colorScheme();
            // The ripple must equal the scheme's ripple colour. The button is then drawn into an
            // ARGB_8888 bitmap and its centre pixel must equal the scheme's tint; both are
            // compared as hex strings, so a failure prints readable colours.
            assertEquals(scheme.ripple, fab.getRippleColorStateList().getDefaultColor());
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(fab.getWidth(), fab.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            fab.draw(new android.graphics.Canvas(drawn));
            assertEquals(Integer.toHexString(scheme.tint),
                    Integer.toHexString(drawn.getPixel(fab.getWidth() / 2, fab.getHeight() / 2)));
        }
    }
}
