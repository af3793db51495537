/*
 * Robolectric tests for the home header and the wallpaper theming: the clock format, the pro gate
 * on battery, weather and calendar, the weather service and forecast timeline, the palette and
 * night mode taken from wallpaper colours, and the calendar choice and dialog. Program objects are
 * resolved from the global Koin context through koin, and await polls a condition while running
 * the main looper, because some results arrive from other threads. Calendars is a content provider
 * that tests register under the calendar authority; it answers with fixed calendars and with
 * events timed from the current moment. Night mode is static AppCompat state, so the test that
 * changes it restores it in a finally block.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.launcher.AtAGlanceManager;
import app.launcher.GeoPoint;
import app.launcher.PurchaseManager;
import app.launcher.PurchaseState;
import app.launcher.WallpaperColorsListener;
import app.launcher.WallpaperPresenter;
import app.launcher.WeatherService;
import app.launcher.WeatherTimeline;

import dralalio.launcher.backend.WeatherServiceStandIn;
import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.backend.model.common.WeatherForecast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The at-a-glance header's clock, weather, battery and calendar, and the wallpaper theming. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GlanceTest {

    /**
     * Koin's get takes a KClass, so the Java class is turned into its Kotlin class; the two nulls
     * are the qualifier and the parameters. The global context must already be started, which is
     * why tests start the program first.
     */
    private static <T> T koin(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /**
     * At most 100 rounds of idle, check and 50 ms sleep, about 5 s, before the test fails. The
     * check comes after idling, so results posted to the main looper land first, and the sleep
     * gives other threads time to finish.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the program and accepts the first-run screen, after which the home list shows. */
    private static Activity startAndAccept() throws Exception {
        Activity home = StartProgram.startHome();
        // Accepts the first-run screen, then idles and sleeps 20 times for 30 ms, about 600 ms,
        // without checking any condition, to let the home list appear.
        home.findViewById(R.id.button_positive).performClick();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        return home;
    }

    @Test
    public void theHeaderClockFollowsThe24HourSetting() throws Exception {
        Activity home = startAndAccept();
        Application app = RuntimeEnvironment.getApplication();
        // The clock and date are found inside recycler_view because the header is one of the
        // list's rows.
        TextView clock = home.findViewById(R.id.recycler_view).findViewById(R.id.clock);
        TextView date = home.findViewById(R.id.recycler_view).findViewById(R.id.date);
        assertTrue(date.getText().length() > 0);

        // Each change of TIME_12_24 is followed by one idle, so the clock has to update from the
        // setting change alone.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        ShadowLooper.idleMainLooper();
        String text24 = clock.getText().toString();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        ShadowLooper.idleMainLooper();
        String text12 = clock.getText().toString();

        assertTrue(text24, text24.matches("\\d\\d:\\d\\d"));
        // A 12-hour text may end with a day-period marker, hence the trailing ".*". Taking both
        // hours modulo 12 maps midnight and noon alike: "00:05" and "12:05" both give 0, and
        // "13:05" and "1:05" both give 1.
        assertTrue(text12, text12.matches("\\d{1,2}:\\d\\d.*"));
        int hour24 = Integer.parseInt(text24.split(":")[0]);
        int hour12 = Integer.parseInt(text12.split(":")[0]);
        assertTrue(text12, hour12 >= 1 && hour12 <= 12);
        assertEquals(hour24 % 12, hour12 % 12);
    }

    @Test
    public void weatherBatteryAndCalendarStayBehindTheProGateForAnUnpaidUser() throws Exception {
        Activity home = startAndAccept();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(koin(PurchaseManager.class).getState().isPro);
        AtAGlanceManager glance = koin(AtAGlanceManager.class);
        // All three features are turned on and a sticky charging broadcast is sent, which later
        // receivers also get. Level 37 of scale 50 would show as 74% if the gate let it through;
        // after 500 ms and an idle, no receiver or widget may exist and the header texts must be
        // empty.
        koin(SharedPreferences.class).edit()
                .putBoolean("dralalio.launcher.key.SHOW_BATTERY", true)
                .putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true)
                .putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", true).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertNull(glance.batteryReceiver);
        assertNull(glance.weatherWidget);
        assertNull(glance.calendarWidget);
        assertEquals(new AtAGlanceManager.AtAGlanceInfo(null, null, null, null), glance.glanceInfo);
        TextView battery = home.findViewById(R.id.recycler_view).findViewById(R.id.battery_text);
        TextView weather = home.findViewById(R.id.recycler_view).findViewById(R.id.weather_temperature);
        assertEquals("", battery.getText().toString());
        assertEquals("", weather.getText().toString());
    }

    @Test
    public void weatherIsFetchedFromTheServiceTheAddressSettingNames() throws Exception {
        StartProgram.startHome();
        // The fetch goes to the localhost address stored under KEY_URL with the server's port. A
        // parsed forecast must hold a plausible current temperature, 48 hourly points and 7 daily
        // points.
        WeatherServiceStandIn server = WeatherServiceStandIn.start(0);
        WeatherService service = koin(WeatherService.class);
        try {
            koin(SharedPreferences.class).edit()
                    .putString(WeatherService.KEY_URL, "http://localhost:" + server.port() + "/").commit();
            WeatherForecast forecast = WeatherForecast.parse(service.fetch(new GeoPoint(48.2f, 16.37f), true, "en"));
            assertTrue(forecast.current.temperature > -30 && forecast.current.temperature < 50);
            assertEquals(48, forecast.hourly.size());
            assertEquals(7, forecast.daily.size());
        } finally {
            server.stop();
        }
        // Once the server has stopped, the same call must throw IOException; a normal return fails
        // the test.
        try {
            service.fetch(new GeoPoint(48.2f, 16.37f), true, "en");
            fail("a service that is gone gives no forecast");
        } catch (IOException expected) {
        }
    }

    @Test
    public void theForecastArrivingAfterTheWeatherIsTurnedOnShowsInTheHeader() throws Exception {
        Activity home = startAndAccept();
        WeatherServiceStandIn server = WeatherServiceStandIn.start(0);
        try {
            // Only the state reference is set and no listener is called; the weather is turned on
            // afterwards through the preferences.
            koin(PurchaseManager.class).getStateRef().set(new PurchaseState(true, false, false));
            AtAGlanceManager glance = koin(AtAGlanceManager.class);
            // The widget is made at once (the header is told, still without weather); the
            // forecast comes later from the service.
            koin(SharedPreferences.class).edit()
                    .putString(WeatherService.KEY_URL, "http://localhost:" + server.port() + "/")
                    .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", 48.2f)
                    .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", 16.37f)
                    .putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true).commit();
            // The wait ends only when the widget and its weatherInfo both exist. The extra idle
            // lets the header bind the new text, which must equal the widget's temperature text
            // and read as an optional minus, digits and a degree sign.
            await("the forecast", () -> glance.weatherWidget != null && glance.weatherWidget.weatherInfo != null);
            ShadowLooper.idleMainLooper();
            TextView weather = home.findViewById(R.id.recycler_view).findViewById(R.id.weather_temperature);
            assertEquals(glance.weatherWidget.weatherInfo.temperatureText.toString(), weather.getText().toString());
            assertTrue(weather.getText().toString(), weather.getText().toString().matches("-?\\d+°"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aForecastWhoseLastPointHasPassedKnowsNoNextChangeRatherThanOneInThePast() throws Exception {
        long now = System.currentTimeMillis();
        // Times in the forecast are in seconds, so now / 1000 - 600 puts its only point ten
        // minutes in the past; the forecast has no hourly or daily points. The timeline still
        // gives the temperature, 21.0 shown as "21°".
        WeatherForecast forecast = WeatherForecast.parse("{\"current\":{\"time\":" + (now / 1000 - 600)
                + ",\"temperature\":21.0,\"conditions\":[{\"id\":800,\"description\":\"clear sky\",\"icon\":\"01d\"}]}}");
        app.launcher.ConditionResult result = new WeatherTimeline(forecast, now, false).getNextChange(now);
        assertEquals("21°", result.temperature);
        // A time already past would have the weather refreshed every minute.
        assertEquals(Long.MAX_VALUE, result.time);
    }

    @Test
    public void wallpaperColorsSetThePaletteAndTheDarkBackground() throws Exception {
        StartProgram.startHome();
        SharedPreferences prefs = koin(SharedPreferences.class);
        WallpaperPresenter presenter = koin(WallpaperPresenter.class);
        WallpaperColorsListener system = new WallpaperColorsListener(presenter);
        // A single dark primary colour with HINT_SUPPORTS_DARK_THEME.
        WallpaperColors dark = new WallpaperColors(Color.valueOf(0xff1a2a6c), null, null,
                WallpaperColors.HINT_SUPPORTS_DARK_THEME);

        // Only the home screen's wallpaper counts, not the lock screen's.
        system.onColorsChanged(dark, WallpaperManager.FLAG_LOCK);
        // The sleep and the idle give a wrongly handled lock-screen change time to be stored; the
        // primary colour must stay at its default of 0.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, prefs.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", 0));

        system.onColorsChanged(dark, WallpaperManager.FLAG_SYSTEM);
        // After the home-screen change the dark background flag must be set, a primary colour
        // stored and dark text left off; the LiveData must also hold the same scheme that
        // colorScheme returns.
        await("the dark wallpaper", () -> prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false));
        assertNotEquals(0, prefs.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", 0));
        assertFalse(prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false));
        // Automatic dark background mode: from Android Q on, the system's dark mode decides.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(presenter.colorScheme(), presenter.asLiveData().getValue());
    }

    @Test
    public void theDarkBackgroundColorSettingGivesTheHomeScreenItsDarkTheme() throws Exception {
        HomeListTest.firstStartDone();
        // AppCompat keeps each live activity's delegate in a static set that outlives a test: a
        // night mode change would also recreate earlier tests' activities, whose application is gone.
        ((java.util.Collection<?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                AppCompatDelegate.class, "sActivityDelegates")).clear();
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so that, once the old activity is destroyed, the home screen can
        // be read again through controller.get().
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClass(app, HomeActivity.class)).setup().visible();
        HomeActivity home = controller.get();
        // uiMode & UI_MODE_NIGHT_MASK keeps only the night bits of the configuration.
        assertNotEquals(Configuration.UI_MODE_NIGHT_YES, home.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        Activity settings = IconsTest.openSettings(home);
        IconsTest.tap(settings, "Look");
        IconsTest.tap(settings, "Background color");
        try {
            IconsTest.tap(home, "Dark");
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertEquals(2, koin(SharedPreferences.class).getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            // The home screen is made again in the dark theme.
            assertTrue(home.isDestroyed());
            assertEquals(Configuration.UI_MODE_NIGHT_YES,
                    controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        } finally {
            // The default night mode is static AppCompat state, so it is set back to follow-system
            // even if an assertion fails, keeping later tests out of dark mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /** The calendar provider of the device: two calendars of one account, and three events from an hour on. */
    public static class Calendars extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, so the columns asked for must match each
            // row's length, 8 values for instances and 4 for calendars; a different count makes
            // addRow throw IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI whose first path segment is "instances" gets the events and any other URI
            // gets the calendars; a URI with no path segments would throw here.
            if (uri.getPathSegments().get(0).equals("instances")) {
                // Event id, title, begin, end, start and end day, all day, access level.
                long begin = System.currentTimeMillis() + 3_600_000L;
                String[] titles = {"Dentist", "Lunch with Sam", "Yoga"};
                for (int i = 0; i < titles.length; i++) {
                    // Events start one hour from now and two hours apart and each lasts an hour:
                    // Dentist from +1 h to +2 h, Lunch with Sam from +3 h to +4 h, Yoga from +5 h
                    // to +6 h, with ids 7, 8 and 9.
                    long start = begin + i * 7_200_000L;
                    cursor.addRow(new Object[] {7L + i, titles[i], start, start + 3_600_000L, 0, 0, 0,
                            CalendarContract.Events.ACCESS_DEFAULT});
                }
                return cursor;
            }
            // Columns as the launcher asks for them: id, display name, colour, account.
            cursor.addRow(new Object[] {1L, "Personal", Color.BLUE, "me@example.com"});
            cursor.addRow(new Object[] {2L, "Work", Color.RED, "me@example.com"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: it has no type and ignores inserts, deletes and updates.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCalendarChoiceListsTheDeviceCalendarsAndKeepsTheOneLeftOut() throws Exception {
        // The provider is registered and the permission granted before home starts, so the
        // calendar sheet can list the device's calendars at once.
        Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Activity home = startAndAccept();
        // Settings, Features, Home screen widget: the header's sheet, then its calendar sheet.
        Activity settings = IconsTest.openSettings(home);
        IconsTest.tap(settings, "Features");
        IconsTest.tap(settings, "Home screen widget");
        IconsTest.tap(home, "Calendar");
        // The device's calendars, all chosen at first: Work is left out.
        IconsTest.tap(home, "Choose calendars");
        assertNotNull(HomeOptionsTest.findText(home.getWindow().getDecorView(), "Personal"));
        IconsTest.tap(home, "Work");
        home.onBackPressed();
        await("the calendar choice", () -> !koin(SharedPreferences.class)
                .getString("dralalio.launcher.key.CALENDAR_ID_FILTER", "").isEmpty());
        // Unchecking Work stores Work's id, "2", as the filter; the wait stops at the first
        // non-empty value.
        assertEquals("2", koin(SharedPreferences.class).getString("dralalio.launcher.key.CALENDAR_ID_FILTER", ""));
    }

    /** Whether the screen shows only the colour over the view, right of its x from. */
    private static boolean coveredBy(android.graphics.Bitmap screen, android.view.View view, int from, int colour) {
        // Compares pixels from x offset from to the view's right edge, over its full height, in
        // window coordinates, so the screenshot must have the window's origin. The first pixel of
        // another colour returns false; a view of zero width, or a from at or beyond its width,
        // returns true.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = at[0] + from; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                if (screen.getPixel(x, y) != colour) return false;
            }
        }
        return true;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCalendarActionOpensTheCalendarDialogWhichAsksForThePermissionThenListsTheEvents() throws Exception {
        // The provider is registered but the permission is not granted, so the dialog has to ask
        // for it.
        Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
        // An unpaid user chooses the calendar for the floating button's tap (the swipe is pro).
        Activity home = FabTest.startAndSetUp();
        assertFalse(koin(PurchaseManager.class).getState().isPro);
        HomeOptionsTest.tap(home, "Tap action");
        HomeOptionsTest.tap(home, "Calendar");
        home.findViewById(R.id.large_fab).performClick();
        HomeOptionsTest.idle();
        assertNotNull("the calendar dialog", HomeOptionsTest.findText(home.getWindow().getDecorView(), "Calendar"));

        // Without the calendar permission the dialog asks for it.
        HomeOptionsTest.tap(home, "Grant permission");
        // The shadow records the request but delivers no answer, so the permission is granted on
        // the shadow and the result is passed to onRequestPermissionsResult by hand.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull("the permission is asked for", request);
        assertEquals(Manifest.permission.READ_CALENDAR, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        await("the events", () -> HomeOptionsTest.findText(home.getWindow().getDecorView(), "Yoga") != null);
        assertNull(HomeOptionsTest.findText(home.getWindow().getDecorView(), "Grant permission"));

        // The dialog shows above the floating button and its word, which the last event's row
        // reaches down to: on the screen, where they are, the dialog's background is drawn.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.view.View root = home.getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.BitmapFactory.decodeFile(
                StartProgram.screenshot(home, "calendar-dialog.png").getPath());
        android.view.View fab = home.findViewById(R.id.large_fab);
        int[] corner = new int[2];
        fab.getLocationInWindow(corner);
        int background = screen.getPixel(corner[0], corner[1]);
        assertTrue(coveredBy(screen, fab, 0, background));
        // The word's end, right of the event rows' text.
        TextView word = HomeOptionsTest.findText(root, "Launcher button");
        // The offset width - paddingRight - 20 covers the last 20 px of the word's text area and
        // its right padding.
        assertTrue(coveredBy(screen, word, word.getWidth() - word.getPaddingRight() - 20, background));

        // Closed, the dialog no longer follows the clock.
        home.onBackPressed();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(HomeOptionsTest.findText(home.getWindow().getDecorView(), "Dentist"));
        // No CalendarPickerDialog may be left among the clock's listeners, so a closed dialog
        // stops receiving clock updates.
        for (Object listener : koin(app.launcher.ClockTextProvider.class).listeners) {
            assertFalse(listener instanceof app.launcher.CalendarPickerDialog);
        }
    }
}
