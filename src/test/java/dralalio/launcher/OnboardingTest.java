package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import app.launcher.AnalyticsManager;
import app.launcher.DialogLauncher;
import app.launcher.OnboardingViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The first start, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnboardingTest {

    @Test
    public void firstStartShowsTheDialogOnceAndDeclinedAnalyticsFinishTheSetup() throws Exception {
        Activity home = StartProgram.startHome();
        DialogLauncher dialogs = KoinJavaComponent.get(DialogLauncher.class);
        assertTrue(dialogs.currentDialog() instanceof OnboardingViewModel);
        assertEquals("one first-start dialog", 1, count(home.getWindow().getDecorView(), R.id.logo));

        View decline = home.findViewById(R.id.button_negative);
        decline.performClick();
        SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
        assertFalse("declined analytics stay off", KoinJavaComponent.<AnalyticsManager>get(AnalyticsManager.class).isAnalyticsEnabled());
        long end = System.currentTimeMillis() + 15_000;
        while (prefs.getInt("dralalio.launcher.key.BOOT_STATE", 0) == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("the first start is marked done", 1, prefs.getInt("dralalio.launcher.key.BOOT_STATE", 0));
        assertTrue(prefs.getLong("dralalio.launcher.key.FIRST_START_TIME", 0) > 0);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the dialog is closed", null, dialogs.currentDialog());
    }

    private static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) n += count(group.getChildAt(i), id);
        }
        return n;
    }
}
