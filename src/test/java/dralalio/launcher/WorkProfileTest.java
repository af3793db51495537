/*
 * Robolectric tests of the launcher with a work profile. addWorkProfile registers user 10 as a
 * managed profile of user 0 in the shadowed UserManager and broadcasts
 * ACTION_MANAGED_PROFILE_ADDED. installFor gives a profile a launchable activity through
 * HomeListTest's LauncherApps helper. The work test sets up the personal apps, the profile and its
 * app before the home activity starts, then drives the app list's switch and reads quiet mode back
 * from UserManager. RecordingLauncherApps swaps Robolectric's LauncherApps shadow for one that
 * records app-details requests in a static list, which its test clears first.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUserManager;

/**
 * Apps of a work profile (a managed profile of the device's user) on the app list, and an app's
 * details screen (app info) the options open for its profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WorkProfileTest {

    /** Adds a managed profile (user 10) to the device's user while the launcher runs. */
    static UserHandle addWorkProfile() {
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        // Profile 10 is tied to user 0 with the managed-profile flag, so UserManager reports it as
        // a work profile of the device's user.
        shadowOf(users).addProfile(0, 10, "Work", ShadowUserManager.FLAG_MANAGED_PROFILE);
        UserHandle work = UserHandle.of(10);
        // A lookup of the serial number of user 10 then gives 10.
        shadowOf(users).setSerialNumberForUser(work, 10);
        // As the system tells the running launcher.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MANAGED_PROFILE_ADDED)
                .putExtra(Intent.EXTRA_USER, work));
        // Runs what the broadcast queued on the main looper, so the launcher has handled the new
        // profile before the caller installs apps in it.
        ShadowLooper.idleMainLooper();
        return work;
    }

    /** Installs a launchable app in the profile of the user. */
    static void installFor(UserHandle user, String pkg, String label) throws Exception {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.flags = ApplicationInfo.FLAG_INSTALLED;
        ai.enabled = true;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        // The component is pkg/pkg.Main. For "com.example.office" that is
        // com.example.office/com.example.office.Main, which flattens to the short form
        // com.example.office/.Main.
        act.name = pkg + ".Main";
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        act.enabled = true;
        act.exported = true;
        HomeListTest.addToLauncherApps(act, user);
    }

    /** The device's LauncherApps, recording the app details screens asked for (Robolectric's throws). */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static because the test reads what the shadow instance recorded without holding that
         * instance. It outlives a single test, so the test that uses it clears it first.
         */
        static final List<String> detailsShown = new ArrayList<>();

        @Implementation
        @Override
        protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle options) {
            // Each entry is the short component, a space, then the user's string. An example is
            // "com.example.charlie/.Main " followed by the calling process's user, which is the
            // form the assertion rebuilds.
            detailsShown.add(component.flattenToShortString() + " " + user);
        }
    }

    @Test
    @Config(shadows = RecordingLauncherApps.class)
    public void appInfoFromTheOptionsOpensTheAppsDetails() throws Exception {
        // Drops entries left by an earlier test in the same run, so the assertion sees only this
        // tap.
        RecordingLauncherApps.detailsShown.clear();
        Activity activity = HomeOptionsTest.openOptions("Charlie");
        HomeOptionsTest.tap(activity, "App info");
        // Exactly one details request is expected, for Charlie's Main activity in the device's own
        // user rather than the work profile.
        assertEquals(Collections.singletonList("com.example.charlie/.Main " + Process.myUserHandle()),
                RecordingLauncherApps.detailsShown);
    }

    @Test
    public void workAppsShowOnTheListAndItsSwitchPausesThemAndTurnsThemOnAgain() throws Exception {
        // The personal apps, the profile and its app all exist before the home activity starts, so
        // its first load of the list already sees them.
        HomeListTest.installThree();
        UserHandle work = addWorkProfile();
        installFor(work, "com.example.office", "Office");
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        HomeListTest.openAppList(activity);
        // Waits until the list shows a personal app, the work app and the switch, so the tap has a
        // target.
        HomeListTest.waitFor(activity, l -> l.contains("Alpha") && l.contains("Office") && l.contains("Pause work apps"));
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        HomeOptionsTest.tap(activity, "Pause work apps");
        // The pause switch turns on quiet mode for the profile, which the shadowed UserManager
        // keeps and reports back.
        assertTrue(users.isQuietModeEnabled(work));

        // Home, then the app list again: its switch now turns them on.
        activity.onKeyDown(KeyEvent.KEYCODE_TAB, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));
        // Lets the key's handling finish before the list is opened again.
        HomeOptionsTest.idle();
        HomeListTest.openAppList(activity);
        // The switch's label follows quiet mode. With the profile paused it reads "Turn on work
        // apps", and the pause label must be gone.
        HomeListTest.waitFor(activity, l -> l.contains("Turn on work apps") && !l.contains("Pause work apps"));
        HomeOptionsTest.tap(activity, "Turn on work apps");
        // Turning the apps on clears quiet mode for the same profile.
        assertFalse(users.isQuietModeEnabled(work));
    }
}
