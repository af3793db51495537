/*
 * Tests icon packs, icon shapes, icon size and per-app custom icons from start to finish.
 * installIconPack makes the package manager report a package answering the org.adw.launcher.THEMES
 * action. iconPackResources gives that package made-up resources whose appfilter is a chosen XML
 * and whose drawables are all one solid colour, so a changed icon is detected by the centre pixel
 * of its view. Settings are opened with Ctrl+S and walked by tapping shown texts, scrolling when a
 * text is not laid out. Loops of settle calls wait for icons that load in the background.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.launcher.IconHumanInfo;
import app.launcher.IconLoader2;
import app.launcher.IconPackManager;
import app.launcher.IconShapeManager;
import app.launcher.LauncherScope;
import app.launcher.PurchaseManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Icon packs and icon shapes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class IconsTest {

    private static <T> T koin(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /**
     * The package has only a label and one activity, pkg + ".Theme", with the themes intent
     * filter; the test relies on that filter for the pack to be listed.
     */
    private static void installIconPack(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName theme = new ComponentName(packageName, packageName + ".Theme");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(theme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(theme, new IntentFilter("org.adw.launcher.THEMES"));
    }

    @Test
    public void installedIconPacksAreListedAndTheBuiltInPackStaysBehindPro() throws Exception {
        installIconPack("com.example.iconpack", "Example Icons");
        StartProgram.startHome();
        IconPackManager packs = koin(IconPackManager.class);
        IconShapeManager settings = koin(IconShapeManager.class);

        List<IconHumanInfo> list = packs.loadIconPacks();
        IconHumanInfo installed = list.stream().filter(p -> p.packageName.equals("com.example.iconpack")).findFirst().get();
        // "~dots~" is the package name the built-in pack reports.
        IconHumanInfo dots = list.stream().filter(p -> p.packageName.equals("~dots~")).findFirst().get();
        assertEquals("Example Icons", installed.label);
        assertTrue(dots.requiresPro);

        // After each save, onStateChanged with the current purchase state re-checks the choice. An
        // installed pack stays, but the built-in pack needs pro, so for an unpaid user it is
        // dropped and the package reads null.
        settings.saveIconPack(installed);
        packs.onStateChanged(koin(PurchaseManager.class).getState());
        assertEquals("com.example.iconpack", settings.getIconPackPackage());

        settings.saveIconPack(dots);
        packs.onStateChanged(koin(PurchaseManager.class).getState());
        assertNull(settings.getIconPackPackage());
    }

    /**
     * Unlike HomeOptionsTest.findText, this also matches hidden views and searches children first
     * to last.
     */
    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void applyIconPackActivityAppliesThePackAfterItsDialog() throws Exception {
        installIconPack("com.example.iconpack", "Example Icons");
        android.app.Activity home = StartProgram.startHome();
        // firstStartDone is not called here, so home's positive button is pressed to get past what
        // it opens with.
        home.findViewById(R.id.button_positive).performClick();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                dralalio.launcher.icon.ApplyIconPackActivity.class).putExtra("packageName", "com.example.iconpack");
        android.app.Activity apply = org.robolectric.Robolectric.buildActivity(
                dralalio.launcher.icon.ApplyIconPackActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Nothing is applied before the dialog's OK is pressed.
        assertNull(koin(IconShapeManager.class).getIconPackPackage());
        android.view.View ok = findText(apply.getWindow().getDecorView(), apply.getString(R.string.button_okay));
        ok.performClick();
        // Waits up to 40 rounds of 50 ms for the pack to be saved, and leaves early once it is.
        for (int i = 0; i < 40 && koin(IconShapeManager.class).getIconPackPackage() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("com.example.iconpack", koin(IconShapeManager.class).getIconPackPackage());
        // The pack's label is stored beside its package, under ICON_PACK_LABEL.
        assertEquals("Example Icons", koin(SharedPreferences.class).getString("dralalio.launcher.key.ICON_PACK_LABEL", null));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void applyIconPackActivityEndsWithoutAnInstalledPack() throws Exception {
        android.app.Activity home = StartProgram.startHome();
        home.findViewById(R.id.button_positive).performClick();
        ShadowLooper.idleMainLooper();
        // Two bad requests: one with no packageName extra, one naming a package that is not
        // installed. Each must finish with the unknown-error toast and leave no pack chosen.
        for (android.content.Intent intent : new android.content.Intent[] {
                new android.content.Intent(RuntimeEnvironment.getApplication(), dralalio.launcher.icon.ApplyIconPackActivity.class),
                new android.content.Intent(RuntimeEnvironment.getApplication(), dralalio.launcher.icon.ApplyIconPackActivity.class)
                        .putExtra("packageName", "com.example.missing")}) {
            android.app.Activity apply = org.robolectric.Robolectric.buildActivity(
                    dralalio.launcher.icon.ApplyIconPackActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(apply.isFinishing());
            assertEquals(apply.getString(R.string.error_unknown), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        assertNull(koin(IconShapeManager.class).getIconPackPackage());
    }

    @Test
    public void addingACustomFontStaysBehindProForAnUnpaidUser() throws Exception {
        HomeListTest.firstStartDone();
        android.app.Activity home = StartProgram.startHome();
        android.app.Activity settings = openSettings(home);
        tap(settings, "Look");
        tap(settings, "Font");
        // The font sheet's button opens the add-font dialog, which offers pro instead of a font file.
        tap(home, home.getString(R.string.font_add_custom_font));
        // The dialog's message view is found from the root of the view showing the add-custom-font
        // text.
        android.widget.TextView message = (android.widget.TextView) HomeOptionsTest.findText(home.getWindow().getDecorView(),
                home.getString(R.string.font_add_custom_font)).getRootView().findViewById(R.id.content_text_view);
        assertTrue(message.getText().toString().startsWith(home.getString(R.string.font_add_custom_font_summary)));
        // An unpaid user gets no button that picks a font file.
        assertNull(findText(home.getWindow().getDecorView(), home.getString(R.string.font_add_custom_font_button)));
        assertFalse(koin(PurchaseManager.class).getState().isPro);
    }

    @Test
    public void theIconShapeSettingChangesTheDrawnIcons() throws Exception {
        StartProgram.startHome();
        IconShapeManager settings = koin(IconShapeManager.class);
        IconLoader2 loader = koin(IconLoader2.class);
        SharedPreferences prefs = koin(SharedPreferences.class);

        // Each shape value is written straight to preferences and applied with setIconShape. The
        // same red drawable is then rendered under each shape.
        prefs.edit().putInt("dralalio.launcher.key.ICON_SHAPE", 2).commit();
        settings.setIconShape(new LauncherScope(RuntimeEnvironment.getApplication()), false);
        ShadowLooper.idleMainLooper();
        Bitmap circle = loader.renderIcon(new ColorDrawable(Color.RED), false, true);

        prefs.edit().putInt("dralalio.launcher.key.ICON_SHAPE", 4).commit();
        settings.setIconShape(new LauncherScope(RuntimeEnvironment.getApplication()), false);
        ShadowLooper.idleMainLooper();
        Bitmap rounded = loader.renderIcon(new ColorDrawable(Color.RED), false, true);

        // The probe sits 8% in from the top-left corner; a 100-pixel-wide bitmap gives 8,8. The
        // first shape leaves it mostly transparent (alpha under 128), while the second fills it
        // fully.
        int corner = circle.getWidth() * 8 / 100;
        assertTrue(Color.alpha(circle.getPixel(corner, corner)) < 128);
        assertEquals(255, Color.alpha(rounded.getPixel(corner, corner)));
        // The stored adaptive shape is path data, which opens with the move command M.
        assertEquals(prefs.getString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", null).charAt(0), 'M');
    }

    /**
     * Fifteen rounds of idle and a 30 ms sleep, about half a second; it has no exit condition.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** Opens the settings from the home screen (Ctrl+S). */
    static android.app.Activity openSettings(android.app.Activity home) throws Exception {
        // Ctrl+S only records a start request, and Robolectric does not launch it. The recorded
        // intent is used to build and show SettingsActivity here.
        home.onKeyDown(android.view.KeyEvent.KEYCODE_S, new android.view.KeyEvent(0, 0,
                android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_S, 0, android.view.KeyEvent.META_CTRL_ON));
        android.app.Activity settings = org.robolectric.Robolectric.buildActivity(dralalio.launcher.settings.SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        return settings;
    }

    /** Taps the row that shows the text in the activity's window, scrolling its list down to it. */
    static void tap(android.app.Activity activity, String text) throws Exception {
        android.view.View root = activity.getWindow().getDecorView();
        // Up to 20 tries: when the text is not in the tree, the window's first RecyclerView
        // scrolls 400 pixels down and the search repeats. On failure, the message describes the
        // whole view tree.
        for (int i = 0; i < 20; i++) {
            android.view.View found = findText(root, text);
            if (found != null) {
                while (!found.isClickable()) found = (android.view.View) found.getParent();
                found.performClick();
                settle();
                return;
            }
            findType(root, androidx.recyclerview.widget.RecyclerView.class).scrollBy(0, 400);
            settle();
        }
        throw new AssertionError("no " + text + " in\n" + StartProgram.describe(root));
    }

    /** The first view of the type in the tree, depth first; null when there is none. */
    static <T> T findType(android.view.View view, Class<T> type) {
        // Returns the first view of the type, depth first, whether shown or not.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findType(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The icon the home list shows for the app with the label. */
    private static android.widget.ImageView homeIcon(android.app.Activity home, String label) {
        return HomeListTest.row(home, label).findViewById(R.id.icon_image_view);
    }

    private static int centrePixel(android.widget.ImageView view) {
        // Draws the view into a new bitmap of its own size and reads the middle pixel. The view
        // must be laid out, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * The resources of an installed icon pack: its appfilter (and drawable list) is the XML given,
     * and every drawable it names is a square of one colour.
     */
    private static android.content.res.Resources iconPackResources(String xml, int colour) {
        android.content.res.Resources app = RuntimeEnvironment.getApplication().getResources();
        java.util.List<String> names = new java.util.ArrayList<>();
        return new android.content.res.Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Every xml lookup, whether appfilter or drawable list, gets the one id, so getXml
                // always returns the given XML.
                if (type.equals("xml")) return 0x7f3f0001;
                // Other names get ids in order of first request. The first name gets the id right
                // after the xml one, the second the next, and asking again returns the same id.
                if (!names.contains(name)) names.add(name);
                return 0x7f3f0002 + names.indexOf(name);
            }

            @Override
            public String getResourceEntryName(int id) {
                int index = id - 0x7f3f0002;
                // Ids outside the recorded names read back as "icon".
                return index >= 0 && index < names.size() ? names.get(index) : "icon";
            }

            @Override
            public android.content.res.XmlResourceParser getXml(int id) {
                try {
                    org.xmlpull.v1.XmlPullParser parser = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(new java.io.StringReader(xml));
                    // XmlResourceParser is an interface, so a proxy forwards each call to the pull
                    // parser's method with the same name and parameter types. close does nothing,
                    // and every call on a returned parser reads the same XML afresh.
                    return (android.content.res.XmlResourceParser) java.lang.reflect.Proxy.newProxyInstance(
                            getClass().getClassLoader(), new Class<?>[] {android.content.res.XmlResourceParser.class},
                            (proxy, method, args) -> method.getName().equals("close") ? null
                                    : org.xmlpull.v1.XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
                } catch (org.xmlpull.v1.XmlPullParserException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public android.graphics.drawable.Drawable getDrawable(int id, Theme theme) {
                // Every drawable, whatever its id, is a 192-pixel square filled with the colour.
                Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colour);
                return new android.graphics.drawable.BitmapDrawable(app, bitmap);
            }
        };
    }

    @Test
    public void choosingAnIconPackInTheLookSettingsChangesTheIconsOnTheHomeList() throws Exception {
        HomeListTest.firstStartDone();
        HomeListTest.install("com.example.alpha", "Alpha");
        installIconPack("com.example.iconpack", "Example Icons");
        // The shadow package manager returns these resources for the pack, whose appfilter maps
        // Alpha's component to drawable "alpha".
        org.robolectric.shadows.ShadowPackageManager.resources.put("com.example.iconpack", iconPackResources(
                "<resources><item component=\"ComponentInfo{com.example.alpha/com.example.alpha.Main}\" drawable=\"alpha\"/></resources>",
                Color.MAGENTA));
        android.app.Activity home = StartProgram.startHome();
        HomeListTest.openAppList(home);
        HomeListTest.waitFor(home, l -> l.contains("Alpha"));
        // Before any pack is chosen, Alpha's icon is not magenta.
        assertNotEquals(Color.MAGENTA, centrePixel(homeIcon(home, "Alpha")));
        android.app.Activity settings = openSettings(home);
        tap(settings, "Look");

        // The built-in pack needs pro: for an unpaid user choosing it opens the pro screen instead.
        tap(settings, "Icon pack");
        // The pack chooser opens in home's window, so its entries are tapped there while settings
        // stays open.
        tap(home, "Dots");
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(dralalio.launcher.purchase.ui.PurchaseProActivity.class.getName(), started.getComponent().getClassName());
        assertNull(koin(IconShapeManager.class).getIconPackPackage());

        tap(settings, "Icon pack");
        tap(home, "Example Icons");
        // Waits up to 60 settles for the reloaded icon to turn magenta.
        for (int i = 0; i < 60 && centrePixel(homeIcon(home, "Alpha")) != Color.MAGENTA; i++) settle();
        assertEquals("com.example.iconpack", koin(IconShapeManager.class).getIconPackPackage());
        assertEquals(Color.MAGENTA, centrePixel(homeIcon(home, "Alpha")));
    }

    @Test
    public void theIconSizeSettingChangesTheIconsOnTheHomeList() throws Exception {
        HomeListTest.firstStartDone();
        HomeListTest.install("com.example.alpha", "Alpha");
        android.app.Activity home = StartProgram.startHome();
        HomeListTest.openAppList(home);
        HomeListTest.waitFor(home, l -> l.contains("Alpha"));
        int before = homeIcon(home, "Alpha").getWidth();

        android.app.Activity settings = openSettings(home);
        tap(settings, "Look");
        android.view.View slider = findType(settings.getWindow().getDecorView(), android.widget.SeekBar.class);
        // Drags the icon size slider to its right end, the largest size.
        long t = android.os.SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, action, slider.getWidth() * i / 10f, y, 0));
        }
        settle();
        // The right end of the slider stores 130 percent.
        assertEquals(130, koin(SharedPreferences.class).getInt("dralalio.launcher.key.ICON_SIZE_PERCENTAGE", 100));

        android.app.Activity again = StartProgram.startHome();
        HomeListTest.openAppList(again);
        HomeListTest.waitFor(again, l -> l.contains("Alpha"));
        android.widget.ImageView icon = homeIcon(again, "Alpha");
        // Allowing 1.25 to 1.3 times the first width absorbs rounding of the 130% scale; a
        // 100-pixel icon must become 125 to 130 pixels.
        assertTrue(before + " -> " + icon.getWidth(), icon.getWidth() >= before * 1.25f && icon.getWidth() <= before * 1.3f);
        assertEquals(icon.getWidth(), icon.getHeight());
    }

    /** Opens the app's "Edit icon or name" dialog from its options sheet and taps "Change icon". */
    private static void openIconPicker(android.app.Activity home, String label) throws Exception {
        // Needs the app list already open: it long-presses the row, then the popup's title, then
        // goes through Advanced and "Edit icon or name" to "Change icon".
        assertTrue(HomeListTest.row(home, label).performLongClick());
        settle();
        assertTrue(home.findViewById(R.id.popup_root).findViewById(R.id.header_text_view).performLongClick());
        settle();
        HomeOptionsTest.tap(home, "Advanced");
        HomeOptionsTest.tap(home, "Edit icon or name");
        HomeOptionsTest.tap(home, "Change icon");
    }

    @Test
    @Config(shadows = HomeListTest.LauncherAppsWithResolve.class)
    public void aCustomIconPickedForAnAppShowsOnTheHomeListUntilItIsReset() throws Exception {
        HomeListTest.firstStartDone();
        HomeListTest.install("com.example.alpha", "Alpha");
        installIconPack("com.example.iconpack", "Example Icons");
        // This appfilter has no component entries, only a drawable named square, so the pack
        // changes no icon until one is picked by hand.
        org.robolectric.shadows.ShadowPackageManager.resources.put("com.example.iconpack",
                iconPackResources("<resources><item drawable=\"square\"/></resources>", Color.CYAN));
        android.app.Activity home = StartProgram.startHome();
        HomeListTest.openAppList(home);
        HomeListTest.waitFor(home, l -> l.contains("Alpha"));
        // The icon's centre colour before any change is kept so the reset can be checked against
        // it.
        int original = centrePixel(homeIcon(home, "Alpha"));

        openIconPicker(home, "Alpha");
        HomeOptionsTest.tap(home, "Example Icons");
        HomeOptionsTest.tap(home, "square");
        for (int i = 0; i < 60 && centrePixel(homeIcon(home, "Alpha")) != Color.CYAN; i++) settle();
        assertEquals(Color.CYAN, centrePixel(homeIcon(home, "Alpha")));

        openIconPicker(home, "Alpha");
        HomeOptionsTest.tap(home, "Reset icon");
        // After the reset, waits up to 60 settles for the first centre colour to return.
        for (int i = 0; i < 60 && centrePixel(homeIcon(home, "Alpha")) != original; i++) settle();
        assertEquals(original, centrePixel(homeIcon(home, "Alpha")));
    }

    /**
     * The icon browser of an installed pack offers its search page, which shows the toolbar's
     * search field with the focus above the rows; the keys typed there read on the field and find
     * the pack's icon by name (the others are left out). Back leaves the page and ends the search;
     * tapping the icon makes it the app's icon and goes back to the app list.
     */
    @Test
    @Config(shadows = HomeListTest.LauncherAppsWithResolve.class)
    public void theIconSearchPageFindsAPackIconByNameAndAppliesIt() throws Exception {
        HomeListTest.firstStartDone();
        HomeListTest.install("com.example.alpha", "Alpha");
        installIconPack("com.example.iconpack", "Example Icons");
        org.robolectric.shadows.ShadowPackageManager.resources.put("com.example.iconpack", iconPackResources(
                "<resources><item drawable=\"square\"/><item drawable=\"circle\"/></resources>", Color.CYAN));
        android.app.Activity home = StartProgram.startHome();
        HomeListTest.openAppList(home);
        HomeListTest.waitFor(home, l -> l.contains("Alpha"));
        android.widget.EditText field = home.findViewById(R.id.toolbar_text);

        searchIcons(home, field);
        // On a screenshot the typed text is drawn in its colour, which the field's is not.
        Bitmap shot = android.graphics.BitmapFactory.decodeFile(StartProgram.screenshot(home, "icon-search.png").getPath());
        int[] at = new int[2];
        field.getLocationInWindow(at);
        int text = field.getCurrentTextColor(), inText = 0;
        // A point 4 pixels inside the field's right end, past the short typed text, must not be in
        // the text colour. At least one pixel in the field's left half must be.
        assertNotEquals(text, shot.getPixel(at[0] + field.getWidth() - 4, at[1] + field.getHeight() / 2));
        for (int x = at[0]; x < at[0] + field.getWidth() / 2; x++) {
            for (int y = at[1]; y < at[1] + field.getHeight(); y++) if (shot.getPixel(x, y) == text) inText++;
        }
        assertTrue(inText > 0);
        // The rows start below the field.
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.recycler_view);
        // Every laid-out row must start at or below the field's bottom edge.
        for (int i = 0; i < list.getChildCount(); i++) {
            int[] row = new int[2];
            list.getChildAt(i).getLocationInWindow(row);
            assertTrue(row[1] >= at[1] + field.getHeight());
        }
        // Back goes back to the app list and ends the search: the field emptied and hidden.
        home.onBackPressed();
        HomeListTest.waitFor(home, l -> l.contains("Alpha"));
        assertFalse(field.isShown());
        assertEquals("", field.getText().toString());
        // The shared search state must be inactive, not only the field hidden.
        assertFalse(koin(app.launcher.ItemBinder.class).getSearchState().getValue().isActive());

        searchIcons(home, field);
        // The search found circle, so its row is tapped directly.
        assertTrue(HomeListTest.row(home, "circle").performClick());
        // The app list shows again, without the field, with the icon picked.
        HomeListTest.waitFor(home, l -> l.contains("Alpha"));
        assertFalse(field.isShown());
        for (int i = 0; i < 60 && centrePixel(homeIcon(home, "Alpha")) != Color.CYAN; i++) settle();
        assertEquals(Color.CYAN, centrePixel(homeIcon(home, "Alpha")));
    }

    /** Opens Alpha's icon search page of the pack and types "circ", which finds circle only. */
    private static void searchIcons(android.app.Activity home, android.widget.EditText field) throws Exception {
        openIconPicker(home, "Alpha");
        HomeOptionsTest.tap(home, "Example Icons");
        HomeOptionsTest.tap(home, "Search icons");
        // The search field shows with the focus: the keys typed go into it.
        assertTrue(field.isShown() && field.isFocused());
        for (char c : "circ".toCharArray()) {
            // Key codes for A to Z are consecutive, so a letter's code is its offset from
            // KEYCODE_A; 'c' gives KEYCODE_A + 2. Each key is dispatched through the activity as
            // down and up, so it reaches the focused field.
            int code = android.view.KeyEvent.KEYCODE_A + c - 'a';
            home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
            home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
        }
        assertEquals("circ", field.getText().toString());
        // waitFor returns the labels it saw, so the same list proves that square was left out.
        assertFalse(HomeListTest.waitFor(home, l -> l.contains("circle")).contains("square"));
    }
}
