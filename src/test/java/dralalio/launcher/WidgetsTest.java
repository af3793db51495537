package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import app.launcher.LauncherRepository;
import app.launcher.SizeCalculator;
import app.launcher.WidgetConfig;
import app.launcher.WidgetConfigData;
import java.util.List;
import android.app.Activity;
import android.content.Intent;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import dralalio.launcher.widget.WidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Widgets from the program's start, with a provider installed in the AppWidgetManager shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WidgetsTest {

    static AppWidgetProviderInfo installProvider() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        info.label = "Clock";
        info.minWidth = 100;
        info.minHeight = 100;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "com.example.clock";
        info.providerInfo.name = "com.example.clock.ClockWidget";
        info.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = "com.example.clock";
        info.widgetCategory = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true);
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .addInstalledProvidersForProfile(Process.myUserHandle(), info);
        return info;
    }

    /** Job: from the started program, the picker's list holds the installed home-screen provider. */
    @Test
    public void pickerListsInstalledProviders() throws Exception {
        installProvider();
        StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        assertTrue("the home activity hosts widgets", manager.isReady());
        List<WidgetConfig> all = manager.getAll(null, true, 0);
        assertEquals(1, all.size());
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.ClockWidget"),
                all.get(0).getSizeCalculator().provider);
    }

    /** Rule: a provider that offers no home-screen widget (keyguard only) is left out of the picker. */
    @Test
    public void keyguardOnlyProviderIsNotOffered() throws Exception {
        installProvider().widgetCategory = AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
        StartProgram.startHome();
        assertTrue(((WidgetManager) KoinJavaComponent.get(WidgetManager.class)).getAll(null, true, 0).isEmpty());
    }

    /**
     * Job: choosing a provider allocates an id, asks the user to allow binding (the launcher may
     * not bind on its own), and on consent places the widget as the home widget.
     */
    /**
     * Picks the installed provider from the picker's list: the launcher asks the user to allow the
     * binding, the test allows it. Returns the placed widget.
     */
    static WidgetConfig pickAndAllow(Activity activity, WidgetManager manager, AppWidgetProviderInfo info)
            throws Exception {
        WidgetConfig proto = manager.getAll(null, true, 0).get(0);
        Deferred<WidgetConfig> adding = BuildersKt.async(CoroutineScopeKt.MainScope(),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> manager.addWidget(proto, manager.getPreviewInfo(), cont));
        ShadowActivity.IntentForResult bind = null;
        for (int i = 0; i < 200 && bind == null; i++) {
            ShadowLooper.idleMainLooper();
            bind = shadowOf(activity).getNextStartedActivityForResult();
            if (bind == null) Thread.sleep(20);
        }
        assertNotNull("the bind permission is asked for", bind);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        int id = bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(activity)).bindAppWidgetId(id, info.provider);
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 200 && !adding.isCompleted(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        WidgetConfig placed = adding.getCompleted();
        assertNotNull(placed);
        assertEquals(id, placed.getAppWidgetId());
        return placed;
    }

    /**
     * Job: choosing a provider allocates an id, asks the user to allow binding (the launcher may
     * not bind on its own), and on consent places the widget as the home widget.
     */
    @Test
    public void choosingAProviderBindsAndPlacesTheWidget() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        WidgetConfig placed = pickAndAllow(activity, manager, info);
        assertEquals(placed, manager.getPreviewInfo().currentWidget());
    }

    /** Job: a placed widget can be removed: the home widget place is empty again. */
    @Test
    public void placedWidgetCanBeRemoved() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        WidgetConfig placed = pickAndAllow(activity, manager, info);
        manager.removeWidget(placed);
        ShadowLooper.idleMainLooper();
        assertNull(manager.getPreviewInfo().currentWidget());
    }

    /** Rule: when the user declines the binding, nothing is placed. */
    @Test
    public void declinedBindingPlacesNothing() throws Exception {
        installProvider();
        Activity activity = StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        WidgetConfig proto = manager.getAll(null, true, 0).get(0);
        Deferred<WidgetConfig> adding = BuildersKt.async(CoroutineScopeKt.MainScope(),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> manager.addWidget(proto, manager.getPreviewInfo(), cont));
        ShadowActivity.IntentForResult bind = null;
        for (int i = 0; i < 200 && bind == null; i++) {
            ShadowLooper.idleMainLooper();
            bind = shadowOf(activity).getNextStartedActivityForResult();
            if (bind == null) Thread.sleep(20);
        }
        assertNotNull(bind);
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 200 && !adding.isCompleted(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(adding.getCompleted());
        assertNull(manager.getPreviewInfo().currentWidget());
    }

    /** Job: the widget record a previous run stored is put back in the home widget place at start. */
    @Test
    public void storedWidgetComesBackAfterRestart() throws Exception {
        AppWidgetProviderInfo info = installProvider();
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).bindAppWidgetId(7, info.provider);
        new LauncherRepository(RuntimeEnvironment.getApplication()).saveWidget(new WidgetConfigData(
                0, 1, SizeCalculator.serialize(info.provider, 0), 1, 1L, 7, "Clock", "Clock", 100, 0, 0, 0));
        StartProgram.startHome();
        WidgetManager manager = KoinJavaComponent.get(WidgetManager.class);
        for (int i = 0; i < 200 && manager.getPreviewInfo().currentWidget() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        WidgetConfig restored = (WidgetConfig) manager.getPreviewInfo().currentWidget();
        assertNotNull("the stored widget is placed again", restored);
        assertEquals(7, restored.getAppWidgetId());
    }
}
