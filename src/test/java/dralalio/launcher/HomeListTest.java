/*
 * Drives the launcher's home activity under Robolectric from start to finish. Helpers register
 * made-up launchable apps in the shadow package manager and LauncherApps, start home, and open the
 * app list with Ctrl+B. Checks read back the texts the RecyclerView shows. Loading finishes after
 * the main looper turns, so every check goes through waitFor, which idles and sleeps until a
 * predicate over the shown labels holds. App items and services are looked up in Koin's global
 * context, so koin and app are only called after StartProgram.startHome. Other test classes reuse
 * these static helpers.
 */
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The home list from the program's start, on apps installed in the host's package manager. */
@RunWith(RobolectricTestRunner.class)
// LauncherActivityInfo.getLabel (SDK 35) drops a label whose glyphs Paint.hasGlyph does not find,
// and only the native graphics give real glyphs: without them every app shows its package name.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeListTest {

    /**
     * Registers a launchable app in every place the launcher may read. The package manager gets
     * the package and its activity, and a MAIN/LAUNCHER intent filter lets launcher queries find
     * it; addToLauncherApps then lists it for the current user. The label goes on both the
     * application and the activity, so either lookup returns it. The activity is always named pkg
     * + ".Main", which tappingAnAppStartsItsLaunchIntent checks against the started intent.
     */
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
        return addToLauncherApps(act, Process.myUserHandle());
    }

    /** Lists the activity in the host's LauncherApps for the user, as a launchable app. */
    static LauncherActivityInfo addToLauncherApps(ActivityInfo act, UserHandle user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LauncherActivityInfo is built by reflection from the internal holder class, which is
        // loaded by name; the incremental-state argument is passed as null.
        Object internal = ReflectionHelpers.callConstructor(
                Class.forName("android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, act),
                ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(Class.forName("android.content.pm.LauncherActivityInfoInternal"), internal));
        LauncherApps la = app.getSystemService(LauncherApps.class);
        // The activity is listed and its package is marked enabled for the same user, so queries
        // on either see the app.
        shadowOf(la).addActivity(user, info);
        shadowOf(la).addEnabledPackage(user, act.packageName);
        return info;
    }

    /** Uninstalls the package: the package manager and LauncherApps drop it, and LauncherApps tells its callbacks. */
    static void uninstall(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage(pkg);
        // The shadow's static activity list is read by reflection. Removing through its values
        // view prunes the multimap in place, dropping every activity of the package for every
        // user.
        com.google.common.collect.Multimap<UserHandle, LauncherActivityInfo> listed =
                ReflectionHelpers.getStaticField(org.robolectric.shadows.ShadowLauncherApps.class, "activityList");
        listed.values().removeIf(info -> info.getComponentName().getPackageName().equals(pkg));
        // Callbacks are told only after the list is pruned, so a launcher that reloads on the
        // callback no longer finds the package.
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageRemoved(pkg);
    }

    /**
     * The host's LauncherApps with resolveActivity, which Robolectric's shadow lacks (the real one
     * asks the system service): the activity comes from the activities installed here.
     */
    @org.robolectric.annotation.Implements(value = LauncherApps.class, isInAndroidSdk = true)
    public static class LauncherAppsWithResolve extends org.robolectric.shadows.ShadowLauncherApps {
        @org.robolectric.annotation.Implementation
        protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
            ComponentName component = intent.getComponent();
            if (component == null) return null;
            for (LauncherActivityInfo info : getActivityList(component.getPackageName(), user)) {
                if (info.getComponentName().equals(component)) return info;
            }
            return null;
        }
    }

    /**
     * Gathers every non-empty TextView text under the app list, depth first in child order. Only
     * rows currently laid out are seen, so rows scrolled off screen are missing from the result.
     */
    static List<String> labels(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    static void collect(View v, List<String> out) {
        // Empty texts are skipped so that blank views do not add "" entries to the lists the
        // assertions read.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Looks the type up in Koin's global context with no qualifier and no parameters. The global
     * context must already be started.
     */
    static <T> T koin(Class<T> type) {
        return org.koin.core.context.GlobalContext.INSTANCE.get().get(
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** Idles the main looper until the list shows (or stops showing) the texts, or fails. */
    static List<String> waitFor(Activity activity, java.util.function.Predicate<List<String>> done) throws Exception {
        // Tries the predicate first, so a list that already matches returns at once. Otherwise it
        // runs up to 100 rounds of idling and a 50 ms sleep, about five seconds, to let background
        // loading post its results. The final assert reports the last labels seen.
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
        // The event carries META_CTRL_ON, as the shortcut needs. One idle runs the switch to the
        // list, but apps may still arrive later, which is why callers follow with waitFor.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_B, new android.view.KeyEvent(0, 0,
                android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_B, 0, android.view.KeyEvent.META_CTRL_ON));
        ShadowLooper.idleMainLooper();
    }

    /** The launcher went through its first start before (the first-start dialog is done). */
    static void firstStartDone() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the default preferences file name, package name + "_preferences". commit writes
        // synchronously, so the state holds before the next home starts.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
    }

    static void installThree() throws Exception {
        install("com.example.alpha", "Alpha");
        install("com.example.bravo", "Bravo");
        install("com.example.charlie", "Charlie");
    }

    /**
     * Matches on the item's changeItem package name. A missing app throws AssertionError, so the
     * test fails at the lookup instead of on a null later.
     */
    static app.launcher.AppItem app(String pkg) {
        for (app.launcher.AppItem item : koin(app.launcher.AppRepository.class).getApps()) {
            if (item.changeItem.packageName.equals(pkg)) return item;
        }
        throw new AssertionError("no app " + pkg);
    }

    @Test
    public void appListShowsInstalledAppsAndAHiddenAppStaysHiddenAfterRestart() throws Exception {
        installThree();
        Activity activity = StartProgram.startHome();
        openAppList(activity);
        List<String> shown = waitFor(activity, l -> l.contains("Alpha") && l.contains("Bravo") && l.contains("Charlie")
                // The launcher's own rows close the list, each with its own label.
                && l.contains("Recently installed") && l.contains("Settings") && !l.contains("Launcher"));
        // Alpha, Bravo and Charlie must appear in that order, and no package name may stand in for
        // a label.
        assertTrue("labels by name " + shown, shown.indexOf("Alpha") < shown.indexOf("Bravo")
                && shown.indexOf("Bravo") < shown.indexOf("Charlie") && !shown.contains("com.example.alpha"));

        app.launcher.HomeScreen screen = koin(app.launcher.HomeScreen.class);
        // Adding to the blacklist is the only step taken, so the following wait proves that the
        // list reacts without a separate save.
        screen.getPreferences().blacklist().add(app("com.example.bravo"));
        waitFor(activity, l -> l.contains("Alpha") && !l.contains("Bravo") && l.contains("Charlie"));

        // Restart: a new home activity, and the stored lists read again by a new repository.
        Activity again = StartProgram.startHome();
        openAppList(again);
        waitFor(again, l -> l.contains("Alpha") && !l.contains("Bravo") && l.contains("Charlie"));
        // A fresh FeedRepository reads the same SharedPreferences, which shows the blacklist was
        // stored and not only held in memory; Bravo's key must be its only entry.
        app.launcher.FeedRepository reread = new app.launcher.FeedRepository(
                koin(android.content.SharedPreferences.class), koin(app.launcher.AppRepository.class));
        assertEquals(java.util.Collections.singletonList(app("com.example.bravo").key),
                mapKeys(reread.prefs().blacklist().items));
    }

    /** Back from the app list (Ctrl+B) shows home again: its clock, no app of the list. */
    @Test
    public void backFromTheAppListShowsHome() throws Exception {
        installThree();
        firstStartDone();
        Activity activity = StartProgram.startHome();
        openAppList(activity);
        waitFor(activity, l -> l.contains("Charlie"));
        // Charlie vanishing proves the list closed, and the clock check then proves that home
        // replaced it.
        activity.onBackPressed();
        waitFor(activity, l -> !l.contains("Charlie"));
        assertTrue("home shows its clock", activity.findViewById(R.id.clock).isShown());
    }

    /**
     * Reduces items to their keys, so list assertions compare keys and not item equality.
     */
    static List<Object> mapKeys(List<? extends app.launcher.ListItem> items) {
        List<Object> out = new ArrayList<>();
        for (app.launcher.ListItem item : items) out.add(item.key);
        return out;
    }

    /**
     * Returns the direct child of the RecyclerView, the whole row, whose subtree shows the text,
     * so clicks reach the row's own listeners. Only laid-out rows are searched.
     */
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
        waitFor(activity, l -> l.contains("Charlie"));
        row(activity, "Charlie").performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the first start request the application recorded; it must
        // name the activity that install registered.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("started " + started, started != null);
        assertEquals(new ComponentName("com.example.charlie", "com.example.charlie.Main"), started.getComponent());
    }

    @Test
    public void scrollbarLetterJumpsToItsApps() throws Exception {
        // 26 letters times three apps gives 78 rows, more than the 891dp screen holds, so Z's rows
        // start off screen. Labels are the letter plus "pp " and a suffix, so letter A gives "App
        // a".
        for (char c = 'A'; c <= 'Z'; c++) {
            for (String end : new String[] {"a", "b", "c"}) install("com.example." + c + end, c + "pp " + end);
        }
        firstStartDone();
        Activity activity = StartProgram.startHome();
        openAppList(activity);
        // Top rows show and the last does not yet, which proves the list overflows before the
        // jump.
        waitFor(activity, l -> l.contains("App a") && !l.contains("Zpp c"));

        app.launcher.ScrollbarController bar = ((dralalio.launcher.ui.HomeActivity) activity).scrollController;
        int z = -1;
        // Finds the section whose action prints as "Z"; if several did, the last one wins.
        for (int i = 0; i < bar.sections.size(); i++) {
            if ("Z".equals(String.valueOf(bar.sections.get(i).action))) z = i;
        }
        assertTrue("sections " + bar.sections, z >= 0);
        android.graphics.RectF track = bar.trackRect;
        // Sections split the track evenly, so section z is centred at top + (z + 0.5) × height /
        // count. With 26 sections and Z at index 25, the touch lands 25.5/26 of the way down the
        // track.
        float y = track.top + (z + 0.5f) * track.height() / bar.sections.size();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The wait runs between DOWN and UP, so the jump must happen while the finger is still
        // down.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, track.centerX(), y, 0));
        waitFor(activity, l -> l.contains("Zpp c") && !l.contains("App a"));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, track.centerX(), y, 0));
    }

    /** Taps the settings row with the title, scrolling the settings list to it. */
    static void tapSetting(Activity settings, String title) throws Exception {
        // The settings list is the first shown RecyclerView in the window. Each position is
        // scrolled to in turn and all laid-out children are checked, so a row already visible is
        // tapped at once. Ten idles let a scroll lay out; twenty idle-and-sleep rounds after the
        // click let the next screen settle before the next call.
        RecyclerView list = (RecyclerView) findView(settings.getWindow().getDecorView(), RecyclerView.class);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(android.R.id.title);
                if (text != null && title.contentEquals(text.getText())) {
                    list.getChildAt(i).performClick();
                    for (int j = 0; j < 20; j++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
                    return;
                }
            }
        }
        throw new AssertionError("no setting " + title);
    }

    static View findView(View v, Class<?> type) {
        // Only shown views match, so a hidden view of the type earlier in the tree is passed over.
        // The first match depth first is returned, or null.
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findView(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void appsATaskerProfileAsksForShowOnHomeWithTheirMarkOnlyWithProUntilTaskerIsUninstalled() throws Exception {
        // The fourth package is the automation app the launcher looks for. The test expects the
        // rows a profile asks for to exist only while that package is installed.
        installThree();
        install("net.dinglisch.android.taskerm", "Tasker");
        firstStartDone();
        Activity activity = StartProgram.startHome();
        HomeOptionsTest.idle();
        app.launcher.HomeScreen screen = koin(app.launcher.HomeScreen.class);
        app.launcher.AutomationLauncher automation = screen.iconRepository;
        // createProfile makes a feed, and updateFeed puts Bravo into it at position 0.
        app.launcher.FeedItem profile = automation.createProfile("morning");
        automation.feedRepository.updateFeed(profile.id, 0, java.util.Collections.singletonList(app("com.example.bravo")));
        HomeOptionsTest.idle();
        // Without pro, the profile's app must not show on home.
        assertTrue("unpaid, no row " + labels(activity), !labels(activity).contains("Bravo"));

        // Pro, set by the test's own call (the store stand-in sells nothing): the profile's apps
        // show once it is saved again.
        screen.getUpgrade().getStateRef().set(new app.launcher.PurchaseState(true, false, false));
        automation.feedRepository.updateFeed(profile.id, 0, java.util.Collections.singletonList(app("com.example.bravo")));
        // The absence of Alpha shows that home, not the app list, is on screen.
        waitFor(activity, l -> l.contains("Bravo") && !l.contains("Alpha"));
        TextView label = row(activity, "Bravo").findViewById(R.id.header_text_view);
        // Slot 2 of the relative compound drawables is the end slot, after the label text. The
        // mark is identified by the resource id it was created from.
        assertEquals(R.drawable.ic_flash_filled_on_wallpaper_24dp,
                shadowOf(label.getCompoundDrawablesRelative()[2]).getCreatedFromResId());

        // Tasker is uninstalled: the rows it asked for leave home, and a new home screen has none.
        uninstall("net.dinglisch.android.taskerm");
        // !l.isEmpty() keeps the wait from passing on a screen that has no rows at all.
        waitFor(activity, l -> !l.contains("Bravo") && !l.isEmpty());
        Activity again = StartProgram.startHome();
        HomeOptionsTest.idle();
        assertTrue("no row " + labels(again), !labels(again).contains("Bravo"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-mdpi")
    public void twoColumnSettingSwitchesTheTabletGridToTheList() throws Exception {
        // The sw800dp qualifier makes home start with the tablet grid layout manager.
        installThree();
        firstStartDone();
        Activity activity = StartProgram.startHome();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue("grid " + list.getLayoutManager(), list.getLayoutManager() instanceof dralalio.launcher.ui.HomeTabletGridLayoutManager);

        // Settings is built directly and then walked through Features to the two-column switch. A
        // new home afterwards must use the list manager, so the setting is read when home starts.
        Activity settings = org.robolectric.Robolectric.buildActivity(dralalio.launcher.settings.SettingsActivity.class).setup().visible().get();
        tapSetting(settings, "Features");
        tapSetting(settings, "Two-column layout");
        Activity again = StartProgram.startHome();
        RecyclerView after = again.findViewById(R.id.recycler_view);
        assertTrue("list " + after.getLayoutManager(), after.getLayoutManager() instanceof dralalio.launcher.ui.HomeListLayoutManager);
        openAppList(again);
        waitFor(again, l -> l.contains("Alpha") && l.contains("Charlie"));
    }
}
