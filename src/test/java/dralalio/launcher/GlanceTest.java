package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.launcher.AtAGlanceManager;
import app.launcher.GeoPoint;
import app.launcher.PurchaseManager;
import app.launcher.WallpaperColorsListener;
import app.launcher.WallpaperPresenter;
import app.launcher.WeatherService;

import dralalio.launcher.backend.WeatherServiceStandIn;
import dralalio.launcher.backend.model.common.WeatherForecast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The at-a-glance header's clock, weather, battery and calendar, and the wallpaper theming. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GlanceTest {

    private static <T> T koin(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null, null);
    }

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
        TextView clock = home.findViewById(R.id.recycler_view).findViewById(R.id.clock);
        TextView date = home.findViewById(R.id.recycler_view).findViewById(R.id.date);
        assertTrue(date.getText().length() > 0);

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        ShadowLooper.idleMainLooper();
        String text24 = clock.getText().toString();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        ShadowLooper.idleMainLooper();
        String text12 = clock.getText().toString();

        assertTrue(text24, text24.matches("\\d\\d:\\d\\d"));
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
        try {
            service.fetch(new GeoPoint(48.2f, 16.37f), true, "en");
            fail("a service that is gone gives no forecast");
        } catch (IOException expected) {
        }
    }

    @Test
    public void wallpaperColorsSetThePaletteAndTheDarkBackground() throws Exception {
        StartProgram.startHome();
        SharedPreferences prefs = koin(SharedPreferences.class);
        WallpaperPresenter presenter = koin(WallpaperPresenter.class);
        WallpaperColorsListener system = new WallpaperColorsListener(presenter);
        WallpaperColors dark = new WallpaperColors(Color.valueOf(0xff1a2a6c), null, null,
                WallpaperColors.HINT_SUPPORTS_DARK_THEME);

        // Only the home screen's wallpaper counts, not the lock screen's.
        system.onColorsChanged(dark, WallpaperManager.FLAG_LOCK);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, prefs.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", 0));

        system.onColorsChanged(dark, WallpaperManager.FLAG_SYSTEM);
        await("the dark wallpaper", () -> prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false));
        assertNotEquals(0, prefs.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", 0));
        assertFalse(prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false));
        // Automatic dark background mode: from Android Q on, the system's dark mode decides.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(presenter.colorScheme(), presenter.asLiveData().getValue());
    }
}
