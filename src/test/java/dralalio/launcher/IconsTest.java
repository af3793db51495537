package dralalio.launcher;

import static org.junit.Assert.assertEquals;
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
        IconHumanInfo dots = list.stream().filter(p -> p.packageName.equals("~dots~")).findFirst().get();
        assertEquals("Example Icons", installed.label);
        assertTrue(dots.requiresPro);

        settings.saveIconPack(installed);
        packs.onStateChanged(koin(PurchaseManager.class).getState());
        assertEquals("com.example.iconpack", settings.getIconPackPackage());

        settings.saveIconPack(dots);
        packs.onStateChanged(koin(PurchaseManager.class).getState());
        assertNull(settings.getIconPackPackage());
    }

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
        home.findViewById(R.id.button_positive).performClick();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                dralalio.launcher.icon.ApplyIconPackActivity.class).putExtra("packageName", "com.example.iconpack");
        android.app.Activity apply = org.robolectric.Robolectric.buildActivity(
                dralalio.launcher.icon.ApplyIconPackActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertNull(koin(IconShapeManager.class).getIconPackPackage());
        android.view.View ok = findText(apply.getWindow().getDecorView(), apply.getString(R.string.button_okay));
        ok.performClick();
        for (int i = 0; i < 40 && koin(IconShapeManager.class).getIconPackPackage() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("com.example.iconpack", koin(IconShapeManager.class).getIconPackPackage());
        assertEquals("Example Icons", koin(SharedPreferences.class).getString("dralalio.launcher.key.ICON_PACK_LABEL", null));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void applyIconPackActivityEndsWithoutAnInstalledPack() throws Exception {
        android.app.Activity home = StartProgram.startHome();
        home.findViewById(R.id.button_positive).performClick();
        ShadowLooper.idleMainLooper();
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
        android.app.Activity home = StartProgram.startHome();
        app.launcher.FontManager fonts = koin(app.launcher.FontManager.class);
        app.launcher.DialogLauncher.Companion.launch(fonts.getDialogHost(),
                (kotlin.jvm.functions.Function1) new app.launcher.CustomFontScreen(fonts));
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
        assertTrue(findText(home.getWindow().getDecorView(), home.getString(R.string.font_add_custom_font)) != null);
        assertNull(findText(home.getWindow().getDecorView(), home.getString(R.string.font_add_custom_font_button)));
    }

    @Test
    public void theIconShapeSettingChangesTheDrawnIcons() throws Exception {
        StartProgram.startHome();
        IconShapeManager settings = koin(IconShapeManager.class);
        IconLoader2 loader = koin(IconLoader2.class);
        SharedPreferences prefs = koin(SharedPreferences.class);

        prefs.edit().putInt("dralalio.launcher.key.ICON_SHAPE", 2).commit();
        settings.setIconShape(new LauncherScope(RuntimeEnvironment.getApplication()), false);
        ShadowLooper.idleMainLooper();
        Bitmap circle = loader.renderIcon(new ColorDrawable(Color.RED), false, true);

        prefs.edit().putInt("dralalio.launcher.key.ICON_SHAPE", 4).commit();
        settings.setIconShape(new LauncherScope(RuntimeEnvironment.getApplication()), false);
        ShadowLooper.idleMainLooper();
        Bitmap rounded = loader.renderIcon(new ColorDrawable(Color.RED), false, true);

        int corner = circle.getWidth() * 8 / 100;
        assertTrue(Color.alpha(circle.getPixel(corner, corner)) < 128);
        assertEquals(255, Color.alpha(rounded.getPixel(corner, corner)));
        assertEquals(prefs.getString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", null).charAt(0), 'M');
    }
}
