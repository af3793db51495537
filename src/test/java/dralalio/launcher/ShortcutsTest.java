/*
 * Robolectric tests that drive the launcher through its shortcut paths: an app's pop-up listing
 * and launching the shortcuts the app publishes, the legacy install-shortcut broadcast, pin
 * requests, renames seen live or at the next start, the Sesame integration behind the pro gate,
 * and the "Add shortcut" sheet. PublishedShortcuts replaces LauncherApps so that every query
 * reads, and every pin updates, the static list of published shortcuts kept by ShadowLauncherApps.
 * The static helpers install a sample app under PKG, open pop-ups, and wait by idling the main
 * looper in short steps until a condition holds or about ten seconds pass. Tests reach the
 * launcher's singletons through Koin, and PublishedShortcuts.started carries the last launch back
 * to the test.
 */
package dralalio.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import app.launcher.AppItem;
import app.launcher.AppPreferences;
import app.launcher.FeedManagerKt;
import app.launcher.IconLoader;
import app.launcher.ShortcutTarget;
import app.launcher.ListItemRow;
import app.launcher.DialogLauncher;
import app.launcher.FeedViewModel;
import app.launcher.HomeScreen;
import dralalio.launcher.ui.HomeActivity;
import app.launcher.AppRepository;
import app.launcher.ListItem;
import app.launcher.ShortcutDatabase;
import app.launcher.StoredShortcutRow;
import app.launcher.SesameIntegration;
import app.launcher.ShortcutRowItem;
import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameShortcut;

import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The qualifiers fix the screen size and density so that layouts measure the same in every run.
 * The shadows list installs PublishedShortcuts for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = ShortcutsTest.PublishedShortcuts.class)
public class ShortcutsTest {

    /**
     * The device's LauncherApps as Robolectric keeps it, answering also the queries of dynamic and
     * manifest shortcuts the launcher makes (Robolectric's shadow answers only dynamic-and-pinned
     * ones): the published shortcuts stand for the app's shortcuts.
     */
    @Implements(LauncherApps.class)
    public static class PublishedShortcuts extends ShadowLauncherApps {
        /**
         * The last shortcut started, as "package/id", for example PKG + "/new_note". It stays null
         * until a start, and it is static so a test can read it without reaching the shadow
         * instance.
         */
        static String started;

        /**
         * Records the start instead of launching anything, so bounds, options and user are
         * ignored.
         */
        @Implementation
        protected void startShortcut(String packageName, String shortcutId, android.graphics.Rect bounds,
                android.os.Bundle options, UserHandle user) {
            started = packageName + "/" + shortcutId;
        }

        /** Pinning marks the app's shortcuts pinned (as the system does), then tells the launcher. */
        @Implementation
        protected void pinShortcuts(String packageName, List<String> shortcutIds, UserHandle user) {
            // ShadowLauncherApps keeps the published shortcuts in its static field "shortcuts",
            // read here by reflection. Flags are set on those same objects, so later queries see
            // them.
            List<ShortcutInfo> all = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "shortcuts");
            for (ShortcutInfo info : all) {
                if (packageName.equals(info.getPackage()) && shortcutIds.contains(info.getId())) {
                    // addFlags is called by reflection. With FLAG_PINNED set, info.isPinned()
                    // turns true and getShortcuts matches the entry for pinned-only queries.
                    ReflectionHelpers.callInstanceMethod(info, "addFlags",
                            ReflectionHelpers.ClassParameter.from(int.class, ShortcutInfo.FLAG_PINNED));
                }
            }
            // The flags are set before super runs, so anything the launcher queries in response
            // already finds the shortcut pinned.
            super.pinShortcuts(packageName, shortcutIds, user);
        }

        @Implementation
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            // The query's filter fields are read by reflection. A null package, activity or id
            // list means "no filter" in the match below.
            int flags = ReflectionHelpers.getField(query, "mQueryFlags");
            String pkg = ReflectionHelpers.getField(query, "mPackage");
            ComponentName activity = ReflectionHelpers.getField(query, "mActivity");
            List<String> ids = ReflectionHelpers.getField(query, "mShortcutIds");
            List<ShortcutInfo> all = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "shortcuts");
            List<ShortcutInfo> out = new ArrayList<>();
            // Any dynamic or manifest flag matches every published shortcut whatever its pin
            // state. A query with only FLAG_MATCH_PINNED returns only entries flagged pinned.
            boolean published = (flags & (LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST)) != 0;
            boolean pinned = (flags & LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED) != 0;
            for (ShortcutInfo info : all) {
                // Every condition must hold. For example, a query for PKG with ids ["new_note"]
                // returns only that id from that package.
                if ((published || (pinned && info.isPinned()))
                        && (pkg == null || pkg.equals(info.getPackage()))
                        && (activity == null || activity.equals(info.getActivity()))
                        && (ids == null || ids.contains(info.getId()))) {
                    out.add(info);
                }
            }
            // A new list is built on each call, so callers never hold the static list itself.
            return out;
        }
    }

    /**
     * The package of the sample app that every test installs or looks up.
     */
    static final String PKG = "com.example.notes";

    /** Installs the app and publishes its shortcuts (id and label each), ranked in the given order. */
    static void installNotesWithShortcuts(Application app, String... idsAndLabels) throws Exception {
        // The launcher activity of the sample app. The shortcuts name it as their activity, and
        // the Sesame shortcut names it too.
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        // Installing the package, adding the activity and giving it a MAIN/LAUNCHER filter lets
        // the package manager resolve it as a launchable app.
        shadowOf(app.getPackageManager()).installPackage(packageInfo());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
        // The same activity is also listed with LauncherApps for the current user through
        // HomeListTest's helper.
        HomeListTest.addToLauncherApps(launcherActivity(main), Process.myUserHandle());
        // The arguments come in pairs, so i steps by 2 and the rank is i / 2. For example,
        // "s0","S0","s1","S1" gives s0 rank 0 and s1 rank 1. An odd count throws at idsAndLabels[i
        // + 1].
        for (int i = 0; i < idsAndLabels.length; i += 2) {
            // Building from contextFor(app) makes each shortcut belong to PKG, not to the test
            // application.
            shadowOf(launcherApps).addDynamicShortcut(new ShortcutInfo.Builder(contextFor(app), idsAndLabels[i])
                    .setShortLabel(idsAndLabels[i + 1]).setActivity(main)
                    .setIntent(new Intent(Intent.ACTION_VIEW).setPackage(PKG)).setRank(i / 2).build());
        }
        // The launcher is the default home app, which holds the shortcut host permission.
        shadowOf(launcherApps).setHasShortcutHostPermission(true);
    }

    /** Long-presses the app's row (as its list item does) and waits for its pop-up. */
    static FeedViewModel openAppPopup(Activity home) throws Exception {
        // Polls for up to ten seconds. Each round idles the main looper for 100 ms and sleeps 20
        // ms so background loading can progress, then looks the app up again.
        AppRepository apps = KoinJavaComponent.get(AppRepository.class);
        List<AppItem> found = apps.findItem(PKG, Process.myUserHandle());
        long end = System.currentTimeMillis() + 10_000;
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            found = apps.findItem(PKG, Process.myUserHandle());
        }
        // Exactly one match is required, so a duplicate entry for the package fails here as well.
        assertEquals("the app is known to the home screen", 1, found.size());
        return openPopup(home, found.get(0));
    }

    /** Long-presses the item's row (as its list item does) and waits for its pop-up. */
    static FeedViewModel openPopup(Activity home, AppItem item) throws Exception {
        // HomeActivity.getSettings returns the HomeScreen that owns the popup controller.
        HomeScreen screen = ((HomeActivity) home).getSettings();
        View anchor = home.findViewById(R.id.recycler_view);
        ListItemRow row = new ListItemRow(screen, 0, item, 0L, null, 8 | 16);
        // As ListItemRow.onItemLongClick does for the row's view.
        assertTrue(screen.popupController.showPopup(item, row, anchor));
        DialogLauncher dialogs = KoinJavaComponent.get(DialogLauncher.class);
        long end = System.currentTimeMillis() + 10_000;
        // The pop-up is shown through DialogLauncher, so the loop waits until its current dialog
        // is a FeedViewModel, or ten seconds pass.
        while (!(dialogs.currentDialog() instanceof FeedViewModel) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("the app's pop-up is shown", dialogs.currentDialog() instanceof FeedViewModel);
        return (FeedViewModel) dialogs.currentDialog();
    }

    /**
     * Only ShortcutRowItem rows are collected, so apps or other entries in the pop-up never appear
     * in the result. Labels keep the pop-up's order.
     */
    static List<String> shortcutLabels(FeedViewModel popup) {
        List<String> labels = new ArrayList<>();
        for (ListItem item : popup.getItems()) {
            if (item instanceof ShortcutRowItem) labels.add(((ShortcutRowItem) item).data.getLabel().toString());
        }
        return labels;
    }

    /**
     * A fresh ActivityInfo for the given component in PKG. It is exported and enabled so it can be
     * listed and started, and it is labelled "Notes".
     */
    static android.content.pm.ActivityInfo launcherActivity(ComponentName main) {
        android.content.pm.ActivityInfo activity = new android.content.pm.ActivityInfo();
        activity.packageName = PKG;
        activity.name = main.getClassName();
        activity.applicationInfo = packageInfo().applicationInfo;
        activity.nonLocalizedLabel = "Notes";
        activity.exported = true;
        activity.enabled = true;
        return activity;
    }

    /**
     * Builds a new PackageInfo on each call, so callers may change the result freely.
     */
    static android.content.pm.PackageInfo packageInfo() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.name = "Notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        info.applicationInfo.enabled = true;
        return info;
    }

    /** The publishing app's context: shortcuts belong to the package their context names. */
    static Context contextFor(Application app) {
        // Only getPackageName is overridden. Everything else delegates to the application.
        return new android.content.ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PKG;
            }
        };
    }

    @Test
    public void anAppsShortcutsListInItsPopupAndLaunch() throws Exception {
        // One published shortcut, so the pop-up must list exactly "New note".
        installNotesWithShortcuts(RuntimeEnvironment.getApplication(), "new_note", "New note");
        Activity home = StartProgram.startHome();
        FeedViewModel popup = openAppPopup(home);
        assertEquals(java.util.Arrays.asList("New note"), shortcutLabels(popup));

        // Tapping the shortcut's row in the pop-up starts the shortcut.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The search starts from the decor view, so it covers the pop-up and not just the home
        // list.
        View label = find(home.getWindow().getDecorView(), "New note");
        assertTrue("the pop-up shows the shortcut", label != null && label.isShown());
        View target = label;
        while (target != null && !target.isClickable()) target = (View) target.getParent();
        assertTrue(target != null && target.performClick());
        ShadowLooper.idleMainLooper();
        // Checks the value recorded by PublishedShortcuts.startShortcut.
        assertEquals(PKG + "/new_note", PublishedShortcuts.started);
    }

    /**
     * The apps put into an app's own pop-up (its pop-up editor's feed, the feed of the app's id)
     * list in that app's pop-up; an app whose id is past the fixed feeds' kinds is taken too.
     */
    @Test
    public void appsPutIntoAnAppsPopUpListInItsPopup() throws Exception {
        // Thirteen apps are installed so that at least one gets an id above 11.
        for (int i = 0; i < 13; i++) HomeListTest.install("com.example.app" + i, "App " + i);
        Activity home = StartProgram.startHome();
        AppRepository apps = KoinJavaComponent.get(AppRepository.class);
        AppItem folder = null;
        long end = System.currentTimeMillis() + 10_000;
        while (folder == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The inner loop keeps the last match, so folder ends up as the last app in getApps()
            // with an id above 11.
            for (AppItem item : apps.getApps()) if (item.key.id > 11) folder = item;
        }
        assertTrue("an app has an id past the fixed feeds", folder != null);
        // other is app0, or app1 when app0 is the folder itself, so an app is never put into its
        // own pop-up.
        AppItem other = HomeListTest.app("com.example.app0") == folder
                ? HomeListTest.app("com.example.app1") : HomeListTest.app("com.example.app0");
        // createFeed(folder.key.id) makes the feed that findFeed returns for this item when it is
        // a folder.
        KoinJavaComponent.<AppPreferences>get(AppPreferences.class).createFeed(folder.key.id).add(other);
        assertTrue("the pop-up lists the app put into it", openPopup(home, folder).getItems().contains(other));
    }

    /**
     * An app sends the old install-shortcut broadcast while it is in front; the launcher
     * stores the shortcut and puts it on the home list, as it does with a pinned shortcut.
     */
    @Test
    public void theOldInstallShortcutBroadcastPutsItsShortcutOnTheHomeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeListTest.firstStartDone();
        // The home intent is limited to the launcher's own package, so the activity built is the
        // launcher's home.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        org.robolectric.android.controller.ActivityController<HomeActivity> home =
                org.robolectric.Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().visible();
        ShadowLooper.idleMainLooper();
        // Pausing puts the launcher in the background, as when another app is in front.
        home.pause();
        // An app without the install-shortcut permission gets no shortcut stored.
        String permission = "com.android.launcher.permission.INSTALL_SHORTCUT";
        // The launcher's own package sends both broadcasts in this test. Taking the permission out
        // of its requested list and denying it makes the sender lack INSTALL_SHORTCUT for the
        // first broadcast.
        android.content.pm.PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The clone keeps the original array so it can be put back before the second broadcast.
        String[] requested = self.requestedPermissions.clone();
        for (int i = 0; i < requested.length; i++) {
            if (permission.equals(requested[i])) self.requestedPermissions[i] = "none";
        }
        shadowOf(app).denyPermissions(permission);
        app.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://other.example/")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Unasked"));
        // The permission is restored, so the next broadcast reaches ContextBinding and its
        // PaddingListener.
        self.requestedPermissions = requested;
        shadowOf(app).grantPermissions(permission);
        Intent launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://notes.example/today"));
        app.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Today's notes"));
        // Polls the shortcut store for up to ten seconds for a row whose intent URI holds the
        // second broadcast's host.
        ShortcutDatabase store = KoinJavaComponent.get(ShortcutDatabase.class);
        StoredShortcutRow stored = null;
        long end = System.currentTimeMillis() + 10_000;
        while (stored == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (StoredShortcutRow row : store.all()) {
                if (row.intentUri != null && row.intentUri.contains("notes.example")) stored = row;
            }
        }
        assertTrue("the broadcast's shortcut is stored", stored != null);
        // The stored label comes from EXTRA_SHORTCUT_NAME.
        assertEquals("Today's notes", stored.label);
        for (StoredShortcutRow row : store.all()) assertFalse(row.intentUri != null && row.intentUri.contains("other.example"));
        app.launcher.Feed favorites = FeedManagerKt.mainFeed(KoinJavaComponent.<AppPreferences>get(AppPreferences.class));
        boolean placed = false;
        // Up to 100 rounds, at least twelve seconds in all, for the shortcut to reach the
        // favorites feed. The loop stops once an item's name matches.
        for (int i = 0; i < 100 && !placed; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (ListItem item : favorites.getItems()) placed |= "Today's notes".equals(item.name);
        }
        assertTrue("the shortcut is put on the home list", placed);
        // Resuming the home lets its list show the new row, which waitFor then checks.
        home.resume();
        HomeListTest.waitFor(home.get(), l -> l.contains("Today's notes"));
    }

    /**
     * With Sesame installed, its permission prompt seen and the integration on, a paid user's
     * launcher connects to Sesame, and Sesame's shortcut of an app shows in the app's pop-up.
     */
    @Test
    public void sesameConnectsForAPaidUserAndItsShortcutShowsInThePopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installNotesWithShortcuts(app, "new_note", "New note");
        // Sesame is installed after the sample app, so its shortcut can name PKG's activity.
        installSesame(app);
        try {
            Activity home = StartProgram.startHome();
            // This test's user has bought pro (set by the test: the billing stand-in answers unpaid).
            app.launcher.PurchaseManager purchases = KoinJavaComponent.get(app.launcher.PurchaseManager.class);
            app.launcher.PurchaseState paid = new app.launcher.PurchaseState(true, false, false);
            // The state is set first and the listeners are told afterwards, so a listener that
            // reads getStateRef sees the paid state.
            purchases.getStateRef().set(paid);
            // The listeners are iterated over a copy, so a listener that changes the list during
            // its call does not disturb the loop.
            for (app.launcher.PurchaseManager.PurchaseStateListener listener : new ArrayList<>(purchases.getStateListeners())) {
                listener.onStateChanged(paid);
            }
            SesameIntegration sesame = KoinJavaComponent.get(SesameIntegration.class);
            // Waits for up to 100 rounds for the integration to connect, and stops early once
            // isAvailable turns true.
            for (int i = 0; i < 100 && !sesame.isAvailable(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue("Sesame is connected", sesame.isAvailable());
            FeedViewModel popup = openAppPopup(home);
            List<String> names = new ArrayList<>();
            // The names of every pop-up item are collected, not only ShortcutRowItem labels, and
            // they go into the failure message.
            for (ListItem item : popup.getItems()) names.add(String.valueOf(item.name));
            assertTrue("the pop-up holds Sesame's shortcut: " + names, names.contains("Call Ann"));
        } finally {
            // Clears SesameFrontend's shortcuts and switches the integration off even when an
            // assertion fails, so later tests start without Sesame.
            SesameFrontend.clearShortcuts();
            SesameFrontend.setIntegrationState(app, false, null);
        }
    }

    /** Sesame is installed, its integration switched on, its permission prompt seen and one shortcut of the app stored. */
    static void installSesame(Application app) {
        android.content.pm.PackageInfo sesame = new android.content.pm.PackageInfo();
        // The package name the integration looks for. Only the package is installed, with no
        // activities.
        sesame.packageName = "ninja.sesame.app.edge";
        sesame.applicationInfo = new android.content.pm.ApplicationInfo();
        sesame.applicationInfo.packageName = sesame.packageName;
        shadowOf(app.getPackageManager()).installPackage(sesame);
        // Writes into the launcher's default preferences file (package name + "_preferences") with
        // commit, so the flag is on disk before the launcher starts.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.SESAME_PERMISSION_SEEN", true).commit();
        SesameFrontend.setIntegrationState(app, true, null);
        // One Sesame shortcut for PKG, aimed at its main activity and labelled "Call Ann", which
        // the paid-user test looks for.
        SesameFrontend.putShortcut(new SesameShortcut("ann", "contact", PKG, PKG + "/" + PKG + ".Main",
                "Call Ann", null, new ArrayList<>()));
    }

    @Test
    public void sesameShortcutsStayBehindTheProGateForAnUnpaidUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installNotesWithShortcuts(app, "new_note", "New note");
        installSesame(app);
        try {
            // No purchase state is set here, so the user counts as unpaid. The pop-up must hold
            // only the published shortcut, and Sesame must stay unavailable.
            FeedViewModel popup = openAppPopup(StartProgram.startHome());
            assertEquals(java.util.Arrays.asList("New note"), shortcutLabels(popup));
            assertFalse(KoinJavaComponent.<SesameIntegration>get(SesameIntegration.class).isAvailable());
        } finally {
            SesameFrontend.clearShortcuts();
            SesameFrontend.setIntegrationState(app, false, null);
        }
    }

    @Test
    public void thePopupKeepsTheFiveFirstRankedShortcuts() throws Exception {
        // Seven shortcuts with ranks 0 to 6 are published.
        installNotesWithShortcuts(RuntimeEnvironment.getApplication(),
                "s0", "S0", "s1", "S1", "s2", "S2", "s3", "S3", "s4", "S4", "s5", "S5", "s6", "S6");
        FeedViewModel popup = openAppPopup(StartProgram.startHome());
        List<String> labels = shortcutLabels(popup);
        // Sorting removes the pop-up's order from the check, so only the set is compared: ranks 0
        // to 4 stay, while S5 and S6 are dropped.
        java.util.Collections.sort(labels);
        assertEquals(java.util.Arrays.asList("S0", "S1", "S2", "S3", "S4"), labels);
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given string. It
     * returns null when none matches.
     */
    static View find(View view, String text) {
        // contentEquals compares the CharSequence, so styled text with the same characters matches
        // too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
    /**
     * An app asks to pin one of its shortcuts (ShortcutManager.requestPinShortcut); the
     * system hands the request to the launcher's confirm activity over the home screen, which
     * accepts it, and the pinned shortcut shows on the home list.
     */
    @Test
    public void aPinRequestPutsTheShortcutOnTheHomeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installNotesWithShortcuts(app, "new_note", "New note");
        HomeListTest.firstStartDone();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        org.robolectric.android.controller.ActivityController<HomeActivity> home =
                org.robolectric.Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().visible();
        ShadowLooper.idleMainLooper();

        // The request as the system passes it: accepting it pins the shortcut.
        List<ShortcutInfo> published = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "shortcuts");
        ShortcutInfo shortcut = published.get(0);
        // IPinItemRequest is not public, so it is loaded by name and implemented with a dynamic
        // proxy.
        Class<?> innerType = Class.forName("android.content.pm.IPinItemRequest");
        Object inner = java.lang.reflect.Proxy.newProxyInstance(innerType.getClassLoader(), new Class<?>[]{innerType},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isValid": return true;
                        case "getShortcutInfo": return shortcut;
                        // accept pins through LauncherApps, which runs
                        // PublishedShortcuts.pinShortcuts. That sets FLAG_PINNED and then lets the
                        // shadow notify the launcher.
                        case "accept":
                            app.getSystemService(LauncherApps.class).pinShortcuts(PKG,
                                    java.util.Collections.singletonList(shortcut.getId()), Process.myUserHandle());
                            return true;
                        // hashCode and equals use identity, so the proxy can still be used in
                        // collections and comparisons. Any other method gets null.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        // PinItemRequest has no public constructor. It is built by reflection around the proxy,
        // with REQUEST_TYPE_SHORTCUT.
        LauncherApps.PinItemRequest request = ReflectionHelpers.callConstructor(LauncherApps.PinItemRequest.class,
                ReflectionHelpers.ClassParameter.from(innerType, inner),
                ReflectionHelpers.ClassParameter.from(int.class, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT));
        Intent confirm = new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT).setPackage(app.getPackageName())
                .putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, request);
        // Resolving the confirm intent proves that the launcher declares an activity for
        // ACTION_CONFIRM_PIN_SHORTCUT. Its name is then used to build that activity.
        android.content.pm.ResolveInfo handler = app.getPackageManager().resolveActivity(confirm, 0);
        assertTrue("the launcher answers pin requests", handler != null);
        // The home is paused because the confirm activity opens over it.
        home.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(handler.activityInfo.name);
        org.robolectric.Robolectric.buildActivity(type, confirm).setup();
        // The launcher accepts the request and waits for the pinned shortcut to be stored.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        home.resume();
        HomeListTest.waitFor(home.get(), l -> l.contains("New note"));

        // The home list is read again at the next start: the pinned shortcut is still on it.
        app.launcher.FeedRepository reread = new app.launcher.FeedRepository(
                KoinJavaComponent.get(android.content.SharedPreferences.class), KoinJavaComponent.get(AppRepository.class));
        List<String> names = new ArrayList<>();
        for (app.launcher.ListItem item : reread.prefs().favorites().getItems()) names.add(item.name);
        // The reread list must be exactly the pinned shortcut, with no other entries.
        assertEquals(java.util.Arrays.asList("New note"), names);
    }
    /** The stored row of the app's shortcut with a label, waiting for the launcher to store it. */
    static StoredShortcutRow awaitStored(String shortcutId, String label) throws Exception {
        // Polls for up to 100 rounds. Both the id and the label must match, so a call with a new
        // label waits for the rename to be stored.
        ShortcutDatabase store = KoinJavaComponent.get(ShortcutDatabase.class);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (StoredShortcutRow row : store.all()) {
                if (shortcutId.equals(row.shortcutId) && label.equals(row.label)) return row;
            }
        }
        // The error names the id and label that were never found.
        throw new AssertionError("no stored shortcut " + shortcutId + " labelled " + label);
    }

    /**
     * A shortcut pinned before the launcher started is stored at its start and put on the
     * home list; when the app renames it, LauncherApps tells the launcher (onShortcutsChanged):
     * the stored shortcut, its home row and search take the new name.
     */
    @Test
    public void aPinnedShortcutTakesTheAppsChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installNotesWithShortcuts(app, "new_note", "New note");
        LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
        // Pinning before the launcher starts goes through PublishedShortcuts.pinShortcuts, so the
        // shortcut is already flagged pinned.
        launcherApps.pinShortcuts(PKG, java.util.Collections.singletonList("new_note"), Process.myUserHandle());
        HomeListTest.firstStartDone();
        Activity home = StartProgram.startHome();
        StoredShortcutRow row = awaitStored("new_note", "New note");
        // The user puts it on the home list.
        FeedManagerKt.mainFeed(KoinJavaComponent.<AppPreferences>get(AppPreferences.class))
                .add(new ShortcutTarget(KoinJavaComponent.<IconLoader>get(IconLoader.class), row));
        HomeListTest.waitFor(home, l -> l.contains("New note"));

        // The app renames its shortcut.
        List<ShortcutInfo> published = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "shortcuts");
        // Clearing the list leaves the renamed entry as the only published shortcut.
        published.clear();
        // Same id, new label, same activity and intent, so only the name differs from the stored
        // row.
        ShortcutInfo renamed = new ShortcutInfo.Builder(contextFor(app), "new_note").setShortLabel("Quick note")
                .setActivity(new ComponentName(PKG, PKG + ".Main"))
                .setIntent(new Intent(Intent.ACTION_VIEW).setPackage(PKG)).build();
        // FLAG_PINNED is set directly because this entry does not go through pinShortcuts. Without
        // it, pinned-only queries would not return it.
        ReflectionHelpers.callInstanceMethod(renamed, "addFlags",
                ReflectionHelpers.ClassParameter.from(int.class, ShortcutInfo.FLAG_PINNED));
        shadowOf(launcherApps).addDynamicShortcut(renamed);
        // Waits until the stored row carries the new label under the same id.
        awaitStored("new_note", "Quick note");
        HomeListTest.waitFor(home, l -> l.contains("Quick note") && !l.contains("New note"));

        // Search finds it under its new name.
        android.widget.EditText text = home.findViewById(R.id.toolbar_text);
        text.requestFocus();
        // The search runs on "quick", and the launcher is expected to match it against the renamed
        // label.
        text.setText("quick");
        text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        SearchTest.settle();
        // The list must show the renamed shortcut without an "Update available" row.
        HomeListTest.waitFor(home, l -> l.contains("Quick note") && !l.contains("Update available"));
    }

    /**
     * The app renamed a pinned shortcut while the launcher was not running; at the launcher's
     * next start its sync (NscSyncWorker) finds the change and the stored shortcut takes it.
     */
    @Test
    public void aShortcutChangedWhileTheLauncherWasNotRunningIsSyncedAtTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shortcut is published under its new label from the start, while the stored row below
        // keeps the old one.
        installNotesWithShortcuts(app, "new_note", "Quick note");
        app.getSystemService(LauncherApps.class).pinShortcuts(PKG, java.util.Collections.singletonList("new_note"), Process.myUserHandle());
        HomeListTest.firstStartDone();
        // What the launcher stored when it last ran: the shortcut under its old name.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", true).commit();
        // The row stores the user by serial number, so the current user's serial is looked up.
        long serial = app.getSystemService(android.os.UserManager.class).getSerialNumberForUser(Process.myUserHandle());
        // Inserts a row for PKG's "new_note" under the old label "New note".
        KoinJavaComponent.<ShortcutDatabase>get(ShortcutDatabase.class).insert(new StoredShortcutRow(0, PKG, PKG + ".Main",
                serial, "new_note", "", "", "New note", null, "new note", 4, null, 0, 1L, 0, 0, 0, 0, null, null, 0, 0));
        StartProgram.startHome();
        // Passes only once the start-up sync has replaced the stored label with the published one.
        awaitStored("new_note", "Quick note");
    }
    /**
     * "Add shortcut" of the home settings sheet lists under an app the shortcuts it publishes
     * and its shortcut config activity; a shortcut chosen goes on the home list, and so does the
     * one the config activity answers when it is chosen.
     */
    @Test
    public void addShortcutListsAnAppsShortcutsAndPutsTheChosenOneOnTheHomeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two shortcuts are published: "Search notes" at rank 0 and "New note" at rank 1.
        installNotesWithShortcuts(app, "search_notes", "Search notes", "new_note", "New note");
        // A second activity of the app, registered below as its shortcut config activity.
        ComponentName config = new ComponentName(PKG, PKG + ".NoteShortcut");
        android.content.pm.ActivityInfo act = launcherActivity(config);
        act.nonLocalizedLabel = "Note shortcut";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(act);
        // LauncherActivityInfoInternal is hidden. It is built by reflection from the activity, a
        // null IncrementalStatesInfo and the current user, and then wrapped in a
        // LauncherActivityInfo.
        Class<?> internalType = Class.forName("android.content.pm.LauncherActivityInfoInternal");
        Object internal = ReflectionHelpers.callConstructor(internalType,
                ReflectionHelpers.ClassParameter.from(android.content.pm.ActivityInfo.class, act),
                ReflectionHelpers.ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
                ReflectionHelpers.ClassParameter.from(UserHandle.class, Process.myUserHandle()));
        shadowOf(app.getSystemService(LauncherApps.class)).addShortcutConfigActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(android.content.pm.LauncherActivityInfo.class,
                        ReflectionHelpers.ClassParameter.from(Context.class, app),
                        ReflectionHelpers.ClassParameter.from(internalType, internal)));
        HomeListTest.firstStartDone();
        Activity home = StartProgram.startHome();

        WidgetsTest.longPressMediaTile(home);
        WidgetsTest.tap(home, "Add shortcut");
        // The app's shortcuts follow its header (Robolectric labels the header with the package);
        // the sheet closed.
        List<String> shown = HomeListTest.waitFor(home, l -> l.contains("New note"));
        // No "Move widget" entry is left, which shows the settings sheet closed when the list
        // opened.
        assertNull(find(home.getWindow().getDecorView(), "Move widget"));
        // The app's header row, whose text is PKG, must come before both shortcut rows.
        assertTrue(shown.toString(), shown.indexOf(PKG) < shown.indexOf("Search notes")
                && shown.indexOf(PKG) < shown.indexOf("New note"));
        // Searches only within the "New note" row, then climbs to the clickable ancestor.
        View shortcut = find(HomeListTest.row(home, "New note"), "New note");
        while (!shortcut.isClickable()) shortcut = (View) shortcut.getParent();
        assertTrue(shortcut.performClick());
        // After the pick, the list shows "New note" without "Search notes", so the listing has
        // closed and only the chosen shortcut was added.
        HomeListTest.waitFor(home, l -> l.contains("New note") && !l.contains("Search notes"));

        WidgetsTest.longPressMediaTile(home);
        WidgetsTest.tap(home, "Add shortcut");
        // The app's header, then its config activity: Robolectric labels both with the package.
        List<View> rows = new ArrayList<>();
        // Rebuilds the rows whose text is PKG, the header and the config entry, on each round,
        // until both are shown or 100 rounds pass.
        for (int i = 0; i < 100 && rows.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            rows.clear();
            ViewGroup list = home.findViewById(R.id.recycler_view);
            for (int j = 0; j < list.getChildCount(); j++) {
                View label = find(list.getChildAt(j), PKG);
                if (label != null) rows.add(label);
            }
        }
        assertEquals("the app's header and its shortcut are listed", 2, rows.size());
        View target = rows.get(1);
        while (!target.isClickable()) target = (View) target.getParent();
        assertTrue(target.performClick());
        // Choosing the config entry must start it for a result. The intent's action and component
        // are checked next.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = WidgetsTest.awaitBindRequest(home);
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, started.intent.getAction());
        assertEquals(config, started.intent.getComponent());
        // The config activity answers RESULT_OK with the legacy extras, the same ones the install
        // broadcast carries.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://notes.example/groceries")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Groceries"));
        // The answered shortcut appears on the home list under its EXTRA_SHORTCUT_NAME.
        HomeListTest.waitFor(home, l -> l.contains("Groceries"));
    }
}
