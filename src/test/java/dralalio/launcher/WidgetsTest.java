/*
 * Exercises the launcher's home-screen widget flow end to end under Robolectric. A fake clock
 * provider is registered with the shadow AppWidgetManager, the program is started through
 * StartProgram.startHome, and the WidgetManager is taken from Koin. Adding a widget runs as a
 * coroutine on the main scope that stops at the bind-consent activity; tests catch that request
 * through ShadowActivity, bind the id in the shadow, deliver the result and poll until the
 * coroutine completes. Work moves only when the main looper is idled, so every wait is a loop of
 * idleMainLooper and a 20 ms sleep, capped at 100 or 200 rounds (about 2 or 4 seconds). UI steps
 * go through tap and longPressMediaTile, which find views by their shown text.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import app.launcher.LauncherRepository;
import app.launcher.SizeCalculator;
import app.launcher.WidgetConfig;
import app.launcher.WidgetConfigData;
import java.util.List;
import android.app.Activity;
import android.content.Intent;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import dralalio.launcher.widget.WidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Widgets from the program's start, with a provider installed in the AppWidgetManager shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WidgetsTest {

    /**
     * The device's widget views: a new size is passed on to the provider as the widget's options
     * (Robolectric's own shadow keeps the widget id out of the view, so the framework's update
     * would go to no widget).
     */
    @org.robolectric.annotation.Implements(android.appwidget.AppWidgetHostView.class)
    public static class SizedHostView extends org.robolectric.shadows.ShadowAppWidgetHostView {
        /**
         * Injected by Robolectric: the real view this shadow belongs to, whose context reaches the
         * AppWidgetManager.
         */
        @org.robolectric.annotation.RealObject android.appwidget.AppWidgetHostView view;

        @org.robolectric.annotation.Implementation
        protected void updateAppWidgetSize(android.os.Bundle newOptions, int minWidth, int minHeight,
                int maxWidth, int maxHeight) {
            android.os.Bundle options = newOptions == null ? new android.os.Bundle() : newOptions;
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
            AppWidgetManager.getInstance(view.getContext()).updateAppWidgetOptions(getAppWidgetId(), options);
        }
    }

    static AppWidgetProviderInfo installProvider() {
        // Builds one provider with a 100×100 minimum size and the home-screen category, then
        // registers it with both shadow provider lists.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        info.label = "Clock";
        info.minWidth = 100;
        info.minHeight = 100;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "com.example.clock";
        info.providerInfo.name = "com.example.clock.ClockWidget";
        info.providerInfo.nonLocalizedLabel = "Clock";
        info.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = "com.example.clock";
        info.widgetCategory = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
        // The app-widgets system feature is switched on so that a hasSystemFeature check for
        // widget support passes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true);
        // The per-profile list is what getInstalledProvidersForProfile returns for the current
        // user.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .addInstalledProvidersForProfile(Process.myUserHandle(), info);
        // The shadow finds a bound widget's provider (getAppWidgetInfo) in this list only.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
        // Returned so callers can bind ids to its provider or change its fields before the program
        // starts.
        return info;
    }

    /** From the started program, the picker's list holds the installed home-screen provider. */
    @Test
    public void pickerListsInstalledProviders() throws Exception {
        installProvider();
        StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        assertTrue("the home activity hosts widgets", manager.isReady());
        List<WidgetConfig> all = manager.getAll(null, true, 0);
        // Exactly one entry: the installed provider appears once and nothing else is offered.
        assertEquals(1, all.size());
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.ClockWidget"),
                all.get(0).getSizeCalculator().provider);
    }

    /** Rule: a provider that offers no home-screen widget (keyguard only) is left out of the picker. */
    @Test
    public void keyguardOnlyProviderIsNotOffered() throws Exception {
        // The category is changed on the returned info before the program starts, so the provider
        // offers keyguard widgets only; the picker list must then be empty.
        installProvider().widgetCategory = AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
        StartProgram.startHome();
        assertTrue(((WidgetManager) KoinJavaComponent.get(WidgetManager.class)).getAll(null, true, 0).isEmpty());
    }

    /** Starts adding the first widget the manager offers, as the picker does. */
    static Deferred<WidgetConfig> addFirstOffered(WidgetManager manager) {
        // Takes the first entry, so a home-screen provider must be installed; an empty list throws
        // IndexOutOfBoundsException.
        WidgetConfig proto = manager.getAll(null, true, 0).get(0);
        // The coroutine starts at once on the main scope's dispatcher, which runs on Robolectric's
        // paused main looper, so addWidget advances only while the caller idles the looper. The
        // lambda is the suspend block as seen from Java: it receives the scope and the
        // continuation and passes the continuation on. The Deferred completes with addWidget's
        // result, which the decline test shows is null when consent is refused.
        return BuildersKt.async(CoroutineScopeKt.MainScope(),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> manager.addWidget(proto, manager.getPreviewInfo(), cont));
    }

    /** Waits for the launcher to ask the user to allow binding a widget; returns that request. */
    static ShadowActivity.IntentForResult awaitBindRequest(Activity activity) throws Exception {
        ShadowActivity.IntentForResult bind = null;
        // Up to 200 rounds of idling and 20 ms sleeps, about 4 seconds, so that both main-looper
        // tasks and other work can reach the point where the consent activity is started for a
        // result.
        for (int i = 0; i < 200 && bind == null; i++) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivityForResult removes the request it returns, so each bind request
            // is seen only once.
            bind = shadowOf(activity).getNextStartedActivityForResult();
            if (bind == null) Thread.sleep(20);
        }
        assertNotNull("the bind permission is asked for", bind);
        return bind;
    }

    /**
     * Choosing a provider allocates an id, asks the user to allow binding (the launcher may
     * not bind on its own), and on consent places the widget as the home widget.
     */
    /**
     * Picks the installed provider from the picker's list: the launcher asks the user to allow the
     * binding, the test allows it. Returns the placed widget.
     */
    static WidgetConfig pickAndAllow(Activity activity, WidgetManager manager, AppWidgetProviderInfo info)
            throws Exception {
        // The steps follow the launcher's order: the add starts, the launcher asks for consent,
        // the shadow records the id as bound to the provider, and only then is RESULT_OK delivered
        // to the pending request.
        Deferred<WidgetConfig> adding = addFirstOffered(manager);
        ShadowActivity.IntentForResult bind = awaitBindRequest(activity);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        // The id the launcher allocated travels in the consent intent; -1 stands for a missing
        // extra and would fail the id check at the end.
        int id = bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // The system would bind the id once the user consents; here the shadow is told directly,
        // before the result arrives.
        shadowOf(AppWidgetManager.getInstance(activity)).bindAppWidgetId(id, info.provider);
        // receiveResult matches the recorded intent to its request code and calls the activity's
        // onActivityResult with it.
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 200 && !adding.isCompleted(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // getCompleted throws IllegalStateException if the add is still running after about 4
        // seconds of waiting.
        WidgetConfig placed = adding.getCompleted();
        assertNotNull(placed);
        // The placed widget keeps the id from the consent request: id 7 in the intent means id 7
        // on the widget.
        assertEquals(id, placed.getAppWidgetId());
        return placed;
    }

    /**
     * Choosing a provider allocates an id, asks the user to allow binding (the launcher may
     * not bind on its own), and on consent places the widget as the home widget.
     */
    @Test
    public void choosingAProviderBindsAndPlacesTheWidget() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        WidgetConfig placed = pickAndAllow(activity, manager, info);
        assertEquals(placed, manager.getPreviewInfo().currentWidget());
    }

    /**
     * A placed widget is removed from its options ("Edit widget" of the home widget sheet,
     * then Remove) once the user confirms: the home widget place is empty again.
     */
    @Test
    public void placedWidgetCanBeRemoved() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        pickAndAllow(activity, manager, info);
        longPressMediaTile(activity);
        tap(activity, "Edit widget");
        // Replacing it: the picker's title says so.
        tap(activity, "Replace widget");
        // The picker's title reads Replace widget; Back closes the picker before the sheet is
        // opened again for Remove.
        HomeListTest.waitFor(activity, l -> l.contains("Replace widget"));
        activity.onBackPressed();
        longPressMediaTile(activity);
        tap(activity, "Edit widget");
        tap(activity, "Remove");
        // Removal waits for confirmation: the dialog title must show before OK is tapped.
        assertNotNull("asked first", ShortcutsTest.find(activity.getWindow().getDecorView(), "Remove widget?"));
        tap(activity, "OK");
        // The removal lands asynchronously, so the test polls up to 100 rounds of 20 ms until
        // there is no current widget.
        for (int i = 0; i < 100 && manager.getPreviewInfo().currentWidget() != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(manager.getPreviewInfo().currentWidget());
        // One second of looper time lets the sheet finish closing before its Remove entry is
        // checked to be gone.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull("its options are gone", ShortcutsTest.find(activity.getWindow().getDecorView(), "Remove"));
    }

    /**
     * Rule: after "Replace clock" is switched on from the widget's options, replacing the widget
     * with another one leaves a single widget row on the home list: the row of the widget placed
     * before the switch goes.
     */
    @Test
    public void replacingTheWidgetAfterReplaceClockLeavesOneWidgetRow() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        HomeListTest.install("com.example.clock", "Clock app");
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        // The first widget must show on the list before Replace clock is switched on, so the
        // switch applies to a row that exists.
        awaitWidgetView(activity, pickAndAllow(activity, manager, info).getAppWidgetId());
        longPressMediaTile(activity);
        tap(activity, "Edit widget");
        // Replace clock followed by Enable turns the option on; the sheet is then opened again for
        // the replacement.
        tap(activity, "Replace clock");
        tap(activity, "Enable");
        longPressMediaTile(activity);
        tap(activity, "Edit widget");
        tap(activity, "Replace widget");
        // The replacement goes through the picker: first the provider's app group, then its Clock
        // preview, which starts a second bind request with a new id.
        tap(activity, "com.example.clock (1)");
        tap(activity, "Clock");
        ShadowActivity.IntentForResult bind = awaitBindRequest(activity);
        int id = bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(activity)).bindAppWidgetId(id, info.provider);
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        awaitWidgetView(activity, id);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Only rows currently attached to the RecyclerView are counted. Exactly one must hold a
        // WidgetTileHolder, and on failure the list's view tree is printed.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        int widgetRows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof app.launcher.WidgetTileHolder) widgetRows++;
        }
        assertEquals("widget rows\n" + StartProgram.describe(list), 1, widgetRows);
    }

    /** Rule: when the user declines the binding, nothing is placed. */
    @Test
    public void declinedBindingPlacesNothing() throws Exception {
        installProvider();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        Deferred<WidgetConfig> adding = addFirstOffered(manager);
        ShadowActivity.IntentForResult bind = awaitBindRequest(activity);
        // The cancel arrives with no data intent, and the id is never bound in the shadow.
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 200 && !adding.isCompleted(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // getCompleted also fails the test if the add has not finished within the wait.
        assertNull(adding.getCompleted());
        assertNull(manager.getPreviewInfo().currentWidget());
    }

    /** The widget record a previous run stored is put back in the home widget place at start. */
    @Test
    public void storedWidgetComesBackAfterRestart() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        // The stored record refers to id 7, so that id is bound to the provider first, as if the
        // system still held it from the earlier run.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).bindAppWidgetId(7, info.provider);
        // The record is written through a fresh repository before start, standing in for what an
        // earlier run saved; its size data comes from SizeCalculator.serialize for the provider.
        new LauncherRepository(RuntimeEnvironment.getApplication()).saveWidget(new WidgetConfigData(
                0, 1, SizeCalculator.serialize(info.provider, 0), 1, 1L, 7, "Clock", "Clock", 100, 0, 0, 0));
        StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        // The widget is restored after start, so the test polls up to 200 rounds until a current
        // widget appears.
        for (int i = 0; i < 200 && manager.getPreviewInfo().currentWidget() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        WidgetConfig restored = (WidgetConfig) manager.getPreviewInfo().currentWidget();
        assertNotNull("the stored widget is placed again", restored);
        assertEquals(7, restored.getAppWidgetId());
    }

    /** The widget view shown in the view tree for the app widget id, or null. */
    static android.appwidget.AppWidgetHostView widgetView(android.view.View view, int appWidgetId) {
        // Depth-first search in child order that returns the first host view with the id; a null
        // view, or a tree with no match, gives null.
        if (view instanceof android.appwidget.AppWidgetHostView
                && ((android.appwidget.AppWidgetHostView) view).getAppWidgetId() == appWidgetId) {
            return (android.appwidget.AppWidgetHostView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.appwidget.AppWidgetHostView found = widgetView(group.getChildAt(i), appWidgetId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The placed widget shows as a row of the home list, holding the widget's view. */
    @Test
    public void placedWidgetShowsOnTheHomeList() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        Activity activity = StartProgram.startHome();
        WidgetConfig placed = pickAndAllow(activity, KoinJavaComponent.get(WidgetManager.class), info);
        // isShown is true only when the view and all its ancestors are visible and the view is
        // attached to a window.
        assertTrue(awaitWidgetView(activity, placed.getAppWidgetId()).isShown());
    }

    /** Idles until the home list shows the widget's view. */
    static android.appwidget.AppWidgetHostView awaitWidgetView(Activity activity, int appWidgetId) throws Exception {
        // The search is limited to the home list, so a host view elsewhere in the window does not
        // count.
        android.view.View list = activity.findViewById(R.id.recycler_view);
        android.appwidget.AppWidgetHostView shown = null;
        // Up to 100 rounds, checking the list after each idle and 20 ms sleep.
        for (int i = 0; i < 100 && shown == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            shown = widgetView(list, appWidgetId);
        }
        // On failure the message carries the home list's view tree.
        assertNotNull("the home list shows the widget\n" + StartProgram.describe(list), shown);
        return shown;
    }

    /**
     * "Move widget" of the home widget sheet opens the resize dialog; dragging its widget
     * handle down makes the widget taller, the widget is told its new size, and the new height is
     * stored when the dialog closes.
     */
    @Test
    @Config(shadows = SizedHostView.class)
    public void draggingTheWidgetHandleResizesTheWidget() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        WidgetConfig placed = pickAndAllow(activity, manager, info);
        // Height in pixels before the drag, for the comparison afterwards.
        int before = awaitWidgetView(activity, placed.getAppWidgetId()).getHeight();

        longPressMediaTile(activity);
        tap(activity, "Move widget");
        // One second of looper time lets the dialog open before its handle is looked up.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        android.view.View handle = activity.findViewById(R.id.resize_handle_widget);
        assertNotNull("the resize dialog shows", handle);
        // The touch starts at the handle's vertical centre, taken from getY, at a fixed x of 10.
        // The move and up events put the finger 600 px lower, which is 200 dp at density 3.
        float y = handle.getY() + handle.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, y + 600, 0));
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 10, y + 600, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        int after = awaitWidgetView(activity, placed.getAppWidgetId()).getHeight();
        assertTrue("taller: " + before + " -> " + after, after > before);
        // At xxhdpi the density is 3, so a widget 900 px tall must report a minimum height of 300
        // dp; the (int) cast truncates, so 901 px also gives 300. The value read is what
        // SizedHostView wrote into the options.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (after / density), AppWidgetManager.getInstance(activity)
                .getAppWidgetOptions(placed.getAppWidgetId()).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));

        // Closing the dialog stores the new height with the widget's record.
        activity.findViewById(R.id.dismiss_view).performClick();
        // This is the repository from Koin, the one the program uses. storedDp stays 0 until the
        // record's size data holds a height, and that ends the loop.
        LauncherRepository records = KoinJavaComponent.get(LauncherRepository.class);
        int storedDp = 0;
        for (int i = 0; i < 100 && storedDp == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            storedDp = SizeCalculator.parse(records.findWidget(placed.key.id).sizeData).getSecond();
        }
        assertEquals((int) (after / density), storedDp);

        // With a page showing (the app list), "Move widget" opens the dialog as well.
        longPressMediaTile(activity);
        // The app list is opened after the long press and before the tap; Move widget must still
        // open the resize dialog.
        HomeListTest.openAppList(activity);
        tap(activity, "Move widget");
        assertNotNull(activity.findViewById(R.id.resize_handle_widget));
    }

    /**
     * The search field's "/resize.<width>.<height>" command gives the home widget half the
     * row and a height of 600 px; both are stored, so after a restart of the program the widget
     * is shown again at that width share and height.
     */
    @Test
    public void resizeCommandKeepsWidthAndHeightAcrossARestart() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        WidgetConfig placed = pickAndAllow(activity, KoinJavaComponent.get(WidgetManager.class), info);
        awaitWidgetView(activity, placed.getAppWidgetId());
        // Row width in pixels before the command, kept as the reference for the half-width check
        // after the restart.
        int row = activity.findViewById(R.id.recycler_view).getWidth();
        android.widget.EditText text = activity.findViewById(R.id.toolbar_text);
        // The field gets focus, and the command is then sent through the search editor action, as
        // a keyboard search key would send it.
        text.requestFocus();
        text.setText("/resize.50.600");
        text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        float density = activity.getResources().getDisplayMetrics().density;
        LauncherRepository records = KoinJavaComponent.get(LauncherRepository.class);
        WidgetConfigData stored = null;
        // Polls until the record carries both values: widthPercent 50 and a stored height of 600 /
        // 3 = 200 dp at this density. stored is still null until findWidget returns the record.
        for (int i = 0; i < 100 && (stored == null || stored.widthPercent != 50
                || SizeCalculator.parse(stored.sizeData).getSecond() != (int) (600 / density)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            stored = records.findWidget(placed.key.id);
        }
        assertEquals(50, stored.widthPercent);
        assertEquals((int) (600 / density), (int) SizeCalculator.parse(stored.sizeData).getSecond());

        // The program ends and starts again: the widget comes back from its record.
        android.app.Application app = RuntimeEnvironment.getApplication();
        activity.finish();
        ShadowLooper.idleMainLooper();
        app.onTerminate();
        ShadowAppInitializer.newProcess();
        app.onCreate();
        Activity restarted = StartProgram.startHome();
        android.view.ViewGroup.LayoutParams shown = null;
        // Each round waits for the widget view again and reads its layout params, until the height
        // is the stored 600 px; at most 100 rounds.
        for (int i = 0; i < 100 && (shown == null || shown.height != 600); i++) {
            shown = awaitWidgetView(restarted, placed.getAppWidgetId()).getLayoutParams();
        }
        assertEquals(600, shown.height);
        // For a row of 1233 px the bounds are 411 and 739, around the half of 616.
        assertTrue("half the row: " + shown.width + " of " + row, shown.width > row / 3 && shown.width < row * 6 / 10);
    }

    /**
     * Long-presses the media tile on home, putting up a playing media session for it first (as
     * NotificationsTest does) when none shows yet.
     */
    static void longPressMediaTile(Activity activity) throws Exception {
        // The media session is set up only when no tile titled Song title shows yet, so a second
        // call goes straight to the long press.
        if (!HomeListTest.labels(activity).contains("Song title")) {
            dralalio.launcher.notification.NotificationListener service = NotificationsTest.connectListener();
            // An active session whose controller, through the Robolectric controller shadow,
            // reports a title and a playing state.
            android.media.session.MediaSession session = new android.media.session.MediaSession(activity, "player");
            session.setActive(true);
            android.media.session.MediaController controller = session.getController();
            org.robolectric.shadows.ShadowMediaController player = org.robolectric.shadow.api.Shadow.extract(controller);
            player.setMetadata(new android.media.MediaMetadata.Builder()
                    .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, "Song title").build());
            player.setPlaybackState(new android.media.session.PlaybackState.Builder()
                    .setState(android.media.session.PlaybackState.STATE_PLAYING, 0, 1f).build());
            // A media-style notification is posted under the controller's package with id 5 and
            // carries the session token, which ties it to the session; the listener is then told
            // that this controller is the active session.
            NotificationsTest.post(service, controller.getPackageName(), 5, new android.app.Notification.Builder(activity, "c")
                    .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Song title")
                    .setStyle(new android.app.Notification.MediaStyle().setMediaSession(session.getSessionToken())).build());
            service.onActiveSessionsChanged(new java.util.ArrayList<>(java.util.Collections.singletonList(controller)));
            HomeListTest.waitFor(activity, l -> l.contains("Song title"));
        }
        // performLongClick returns true only when a long-click listener handled it, so an
        // unhandled long press fails here.
        assertTrue(HomeListTest.row(activity, "Song title").performLongClick());
        ShadowLooper.idleMainLooper();
    }

    /** A long press on the playing media tile opens the home widget sheet. */
    @Test
    public void longPressOnTheMediaTileOpensTheHomeWidgetSheet() throws Exception {
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        longPressMediaTile(activity);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The sheet is found by its title text after one second of looper time.
        assertNotNull(ShortcutsTest.find(activity.getWindow().getDecorView(), "Home screen widget"));
    }

    /** Taps the view showing the text (or its clickable parent). */
    static void tap(Activity activity, String text) throws Exception {
        android.view.View view = null;
        // Polls up to 100 rounds until a view with the text is found and shown; a view that is
        // found but hidden keeps the loop going.
        for (int i = 0; i < 100 && (view == null || !view.isShown()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            view = ShortcutsTest.find(activity.getWindow().getDecorView(), text);
        }
        // On failure the whole window's view tree is printed with the message.
        assertNotNull("shown: " + text + "\n" + StartProgram.describe(activity.getWindow().getDecorView()), view);
        while (!view.isClickable()) view = (android.view.View) view.getParent();
        // performClick returns true only if a click listener ran.
        assertTrue(view.performClick());
        // Idling runs what the click posted before the next step.
        ShadowLooper.idleMainLooper();
    }

    /**
     * "Add widget" of the home widget sheet opens the widget picker: the provider's app is
     * listed, a tap shows its widgets' previews, and picking one places it after the bind consent.
     */
    @Test
    public void thePickerShowsPreviewsAndPlacesThePickedWidget() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        HomeListTest.install("com.example.clock", "Clock app");
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);

        longPressMediaTile(activity);
        tap(activity, "Add widget");
        // The picker shows, titled "Add widget", and the sheet closed; Back shows the sheet again.
        HomeListTest.waitFor(activity, l -> l.contains("com.example.clock (1)") && l.contains("Add widget"));
        assertNull(ShortcutsTest.find(activity.getWindow().getDecorView(), "Move widget"));
        // Back from the picker returns to the sheet, where Add widget is tapped again to reopen
        // the picker.
        activity.onBackPressed();
        tap(activity, "Add widget");
        // The provider's app (its label here is its package name) with its number of widgets.
        tap(activity, "com.example.clock (1)");
        android.view.View preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // The preview is looked up only inside the home list.
            preview = ShortcutsTest.find(activity.findViewById(R.id.recycler_view), "Clock");
        }
        assertNotNull("the app's widget preview is listed", preview);
        // The image view is a sibling of the preview's label, found through their shared parent,
        // and is polled until it has a drawable.
        android.widget.ImageView image = ((android.view.View) preview.getParent()).findViewById(R.id.large_image_view);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("the preview shows the widget's image", image.getDrawable());
        tap(activity, "Clock");

        ShadowActivity.IntentForResult bind = awaitBindRequest(activity);
        int id = bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(activity)).bindAppWidgetId(id, info.provider);
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 100 && manager.getPreviewInfo().currentWidget() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(id, ((WidgetConfig) manager.getPreviewInfo().currentWidget()).getAppWidgetId());
        // The picker went back: home shows, with the widget and no sheet.
        HomeListTest.waitFor(activity, l -> !l.contains("com.example.clock (1)"));
        awaitWidgetView(activity, id);
        assertNull(ShortcutsTest.find(activity.getWindow().getDecorView(), "Move widget"));
    }

    /** The home button (the HOME intent) leaves the widget picker: home shows again. */
    @Test
    public void theHomeButtonLeavesThePickerForHome() throws Exception {
        installProvider();
        HomeListTest.install("com.example.clock", "Clock app");
        HomeListTest.firstStartDone();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        // The activity is built directly rather than through startHome, so the controller is kept
        // and can deliver newIntent.
        org.robolectric.android.controller.ActivityController<dralalio.launcher.ui.HomeActivity> controller =
                org.robolectric.Robolectric.buildActivity(dralalio.launcher.ui.HomeActivity.class, home).setup().visible();
        Activity activity = controller.get();
        longPressMediaTile(activity);
        tap(activity, "Add widget");
        HomeListTest.waitFor(activity, l -> l.contains("com.example.clock (1)"));
        // The window gets focus first, then the HOME intent is delivered again, as the home button
        // would deliver it to the running activity; the picker must close and the clock must show.
        controller.windowFocusChanged(true).newIntent(home);
        HomeListTest.waitFor(activity, l -> !l.contains("com.example.clock (1)"));
        assertTrue("home shows its clock", activity.findViewById(R.id.clock).isShown());
    }
}
