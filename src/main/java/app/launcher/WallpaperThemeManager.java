/*
 * Interface for a component that turns wallpaper colors into a color scheme and exposes it both
 * directly and as LiveData. It also has start, stop, window-token and activity hooks.
 * applyWallpaperColors takes a Continuation, so it is a suspending call. DefaultImpls fills in
 * omitted trailing arguments for callers that pass a default-argument mask.
 */
package app.launcher;

import android.app.Activity;
import android.app.WallpaperColors;
import android.graphics.Point;
import android.os.IBinder;
import android.view.View;

import androidx.lifecycle.LiveData;

import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface WallpaperThemeManager {

    LiveData<ColorScheme> getColorSchemeLiveData();

    CharSequence getTitle();

    Object applyWallpaperColors(boolean p0, boolean p1, WallpaperColors p2, Continuation<? super Unit> p3);

    boolean isDarkTheme();

    void onWallpaperColorsChanged(boolean p0, boolean p1, WallpaperColors p2);

    int getAccentColor();

    int getTextColor();

    void refresh();

    void attachView(View p0);

    boolean supportsDarkText();

    CharSequence getSummary();

    void setActivity(WeakReference<? extends Activity> p0);

    void setThemeOverride(Boolean p0);

    ColorScheme getColorScheme();

    void stop();

    void onWindowTokenAttached(IBinder p0, Point start);

    void onWindowTokenDetached(IBinder p0);

    void start();

    int getThemeMode();

    boolean isEnabled();

    public static final class DefaultImpls {
        /**
         * The mask bit with value 2 resets z2 to false. No other bit is checked, so colors always
         * passes through unchanged.
         */
        public static Object applyWallpaperColors$default(WallpaperThemeManager manager, boolean z, boolean z2, WallpaperColors colors, Continuation continuation, int mask, Object handler) {
            if ((mask & 2) != 0) {
                z2 = false;
            }
            return manager.applyWallpaperColors(z, z2, colors, continuation);
        }

        public static void onWallpaperColorsChanged$default(WallpaperThemeManager manager, boolean z, boolean z2, WallpaperColors colors, int mask, Object handler) {
            // The bit with value 4 replaces colors with null. For example, mask 6 sets both bits
            // and yields z2 false and null colors.
            if ((mask & 2) != 0) {
                z2 = false;
            }
            if ((mask & 4) != 0) {
                colors = null;
            }
            manager.onWallpaperColorsChanged(z, z2, colors);
        }
    }
}
