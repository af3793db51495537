/*
 * Plays click haptics only when the device has a vibrator, the app's allow-haptic preference is on
 * and the system vibration setting is on. The constructor picks the default vibrator (through
 * VibratorManager on S and later), reads both flags and, only when hardware exists, registers a
 * preference listener and a main-thread settings observer that keep the flags current.
 * performVibration and performViewHaptic both gate on isHapticEnabled, so either flag turning off
 * silences feedback without rebuilding the object. The click effect is chosen once by SDK level.
 */
package app.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.view.View;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

/**
 * Encapsulates device-aware haptic checks and feedback generation.
 */
public final class HapticFeedback implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Kept so onSharedPreferenceChanged can re-read the allow-haptic key; the listener is
     * registered only when a vibrator exists.
     */
    public final SharedPreferences prefs;

    public final Vibrator vibrator;
    /**
     * Written by the preference listener and by the settings observer, whose handler runs on the
     * main looper, and read by isHapticEnabled.
     */
    public boolean hapticAllowed;
    public boolean systemHapticsEnabled;
    public final VibrationEffect clickEffect;

    public HapticFeedback(Context context, SharedPreferences prefs) {
        this.prefs = prefs;

        final Handler handler = new Handler(Looper.getMainLooper());

        if (SdkLevel.isAtLeastS) {
            final VibratorManager vibratorManager = ContextCompat.getSystemService(context, VibratorManager.class);
            vibrator = vibratorManager == null ? null : vibratorManager.getDefaultVibrator();
        } else {
            vibrator = ContextCompat.getSystemService(context, Vibrator.class);
        }

        // Without hardware both flags stay false and nothing is registered, so isHapticEnabled
        // returns false for this object's whole life.
        if (vibrator == null || !vibrator.hasVibrator()) {
            hapticAllowed = false;
            systemHapticsEnabled = false;
        } else {
            // A missing key counts as allowed.
            hapticAllowed =
                prefs.getBoolean("dralalio.launcher.key.ALLOW_HAPTIC_FEEDBACK", true);

            final ContentResolver resolver = context.getContentResolver();
            systemHapticsEnabled = readSystemHaptics(resolver);
            prefs.registerOnSharedPreferenceChangeListener(this);

            // One observer serves both setting URIs; any change re-runs readSystemHaptics, which
            // consults both settings in priority order.
            ContentObserver systemHapticsObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    systemHapticsEnabled = readSystemHaptics(resolver);
                }
            };
            // Passing false means only this exact setting URI triggers onChange, not descendant
            // URIs.
            resolver.registerContentObserver(
                Settings.System.getUriFor("vibrate_on"),
                false,
                systemHapticsObserver);
            resolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED),
                false,
                systemHapticsObserver);
        }

        if (SdkLevel.isAtLeastQ) {
            clickEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
        } else if (SdkLevel.isAtLeastO) {
            // The -1 repeat index plays the waveform once instead of looping.
            clickEffect = VibrationEffect.createWaveform(new long[] {
                0 /* delay */,
                10 /* duration */,
                20 /* sleep */,
                30 /* duration */
            }, -1 /*repeat*/);
        } else {
            clickEffect = null;
        }
    }

    /**
     * Returns true only when a vibration was actually requested, and false when gated off or when
     * no vibrator was found.
     */
    public final boolean performVibration() {
        if (!isHapticEnabled()) {
            return false;
        }
        Vibrator vibrator = this.vibrator;
        if (vibrator == null) {
            return false;
        }

        if (SdkLevel.isAtLeastO) {
            // clickEffect is only null below O
            vibrator.vibrate(clickEffect);
        } else {
            // Before O there is no VibrationEffect, so a plain 30 ms one-shot is used.
            vibrator.vibrate(30L);
        }
        return true;
    }

    public final boolean isHapticEnabled() {
        return hapticAllowed && systemHapticsEnabled;
    }

    public final boolean performViewHaptic(View view) {
        if (!isHapticEnabled()) {
            return false;
        }
        // The result is the view's own answer; no vibrator lookup is needed because
        // isHapticEnabled is already false when none exists.
        return view.performHapticFeedback(4);
    }

    // Prefers the vibrate_on setting, falls back to haptic_feedback_enabled, and assumes enabled if neither exists.
    public final boolean readSystemHaptics(ContentResolver resolver) {
        // A boxed Boolean lets null mean "setting absent", distinct from false. Example:
        // vibrate_on=0 returns false even when haptic_feedback_enabled=1; with neither present the
        // method returns true.
        Boolean vibrateOn = null;
        try {
            vibrateOn = Settings.System.getInt(resolver, "vibrate_on") == 1;
        } catch (Settings.SettingNotFoundException ignored) {
        }
        if (vibrateOn != null) {
            return vibrateOn;
        }

        Boolean hapticFeedbackEnabled = null;
        try {
            hapticFeedbackEnabled = Settings.System.getInt(
                resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED
            ) == 1;
        } catch (Settings.SettingNotFoundException ignored) {
        }

        // Any stored value other than 1 counts as off.
        return hapticFeedbackEnabled == null || hapticFeedbackEnabled;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored, and a null key does not match because the comparison is
        // null-safe.
        if (Intrinsics.areEqual(key, "dralalio.launcher.key.ALLOW_HAPTIC_FEEDBACK")) {
            hapticAllowed =
                prefs.getBoolean("dralalio.launcher.key.ALLOW_HAPTIC_FEEDBACK", true);
        }
    }
}
