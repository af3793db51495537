package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The home list from the program's start, on apps installed in the host's package manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeListTest {

    static LauncherActivityInfo install(String pkg, String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.name = label;
        ai.nonLocalizedLabel = label;
        ai.flags = ApplicationInfo.FLAG_INSTALLED;
        ai.enabled = true;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = pkg + ".Main";
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        act.enabled = true;
        act.exported = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(act);
        ComponentName cn = new ComponentName(pkg, act.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        Object internal = ReflectionHelpers.callConstructor(
                Class.forName("android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, act),
                ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(Class.forName("android.content.pm.LauncherActivityInfoInternal"), internal));
        LauncherApps la = app.getSystemService(LauncherApps.class);
        shadowOf(la).addActivity(Process.myUserHandle(), info);
        shadowOf(la).addEnabledPackage(Process.myUserHandle(), pkg);
        return info;
    }

    static List<String> labels(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static <T> T koin(Class<T> type) {
        return org.koin.core.context.GlobalContext.INSTANCE.get().get(
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** Idles the main looper until the list shows (or stops showing) the texts, or fails. */
    static List<String> waitFor(Activity activity, java.util.function.Predicate<List<String>> done) throws Exception {
        List<String> shown = labels(activity);
        for (int i = 0; i < 100 && !done.test(shown); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            shown = labels(activity);
        }
        assertTrue("list shows " + shown, done.test(shown));
        return shown;
    }

    /** Opens the app list as Ctrl+B does. */
    static void openAppList(Activity activity) {
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_B, new android.view.KeyEvent(0, 0,
                android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_B, 0, android.view.KeyEvent.META_CTRL_ON));
        ShadowLooper.idleMainLooper();
    }

    /** The launcher went through its first start before (the first-start dialog is done). */
    static void firstStartDone() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
    }

    static void installThree() throws Exception {
        install("com.example.alpha", "Alpha");
        install("com.example.bravo", "Bravo");
        install("com.example.charlie", "Charlie");
    }

    static app.launcher.AppItem app(String pkg) {
        for (app.launcher.AppItem item : koin(app.launcher.AppRepository.class).getApps()) {
            if (item.toString().startsWith(pkg + "(")) return item;
        }
        throw new AssertionError("no app " + pkg);
    }

    @Test
    public void appListShowsInstalledAppsAndAHiddenAppStaysHiddenAfterRestart() throws Exception {
        installThree();
        Activity activity = StartProgram.startHome();
        openAppList(activity);
        waitFor(activity, l -> l.contains("com.example.alpha") && l.contains("com.example.bravo")
                && l.contains("com.example.charlie"));

        app.launcher.HomeScreen screen = koin(app.launcher.HomeScreen.class);
        screen.getPreferences().blacklist().add(app("com.example.bravo"));
        waitFor(activity, l -> l.contains("com.example.alpha") && !l.contains("com.example.bravo")
                && l.contains("com.example.charlie"));

        // Restart: a new home activity, and the stored lists read again by a new repository.
        Activity again = StartProgram.startHome();
        openAppList(again);
        waitFor(again, l -> l.contains("com.example.alpha") && !l.contains("com.example.bravo")
                && l.contains("com.example.charlie"));
        app.launcher.FeedRepository reread = new app.launcher.FeedRepository(
                koin(android.content.SharedPreferences.class), koin(app.launcher.AppRepository.class));
        assertEquals(java.util.Collections.singletonList(app("com.example.bravo").key),
                mapKeys(reread.prefs().blacklist().items));
    }

    static List<Object> mapKeys(List<? extends app.launcher.ListItem> items) {
        List<Object> out = new ArrayList<>();
        for (app.launcher.ListItem item : items) out.add(item.key);
        return out;
    }

    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void tappingAnAppStartsItsLaunchIntent() throws Exception {
        installThree();
        Activity activity = StartProgram.startHome();
        openAppList(activity);
        waitFor(activity, l -> l.contains("com.example.charlie"));
        row(activity, "com.example.charlie").performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("started " + started, started != null);
        assertEquals(new ComponentName("com.example.charlie", "com.example.charlie.Main"), started.getComponent());
    }
}
