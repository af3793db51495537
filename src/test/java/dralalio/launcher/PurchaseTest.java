package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.launcher.ActionDispatcher;
import app.launcher.AppContext;
import app.launcher.DialogConfig;
import app.launcher.LauncherPrompt;
import app.launcher.LauncherUpdater;
import app.launcher.PromptProvider;
import app.launcher.PurchaseManager;
import dralalio.launcher.purchase.ui.PurchaseProActivity;
import dralalio.launcher.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The pro purchase and the forced update, from the program's start; the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PurchaseTest {

    @Test
    public void proScreenOpensFromHomeAndABuyAttemptLeavesTheUserUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = StartProgram.startHome();
        // Ctrl+P on the home screen opens the pro screen (through the pending open, without a view).
        home.onKeyDown(KeyEvent.KEYCODE_P,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON));
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the pro screen was started", opened);
        assertEquals(PurchaseProActivity.class.getName(), opened.getComponent().getClassName());

        Activity pro = Robolectric.buildActivity(PurchaseProActivity.class, opened).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Button buy = findButton(pro.getWindow().getDecorView(), pro.getString(R.string.purchase_pro_title));
        assertNotNull("the pro screen shows its buy tile", buy);
        buy.performClick();
        ShadowLooper.idleMainLooper();

        // No Play billing service here: no purchase flow can complete and pro stays off.
        PurchaseManager purchases = KoinJavaComponent.get(PurchaseManager.class);
        assertFalse(purchases.getState().isPro);
        assertFalse(purchases.getBillingClient().isReady());
        TextView state = findText(pro.getWindow().getDecorView(), pro.getString(R.string.purchase_failed));
        assertTrue("the screen shows the store's answer", state != null && state.isShown());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no billing activity: " + next, next == null
                || !"com.android.billingclient.api.ProxyBillingActivity".equals(
                        next.getComponent() == null ? null : next.getComponent().getClassName()));
    }

    @Test
    public void homeResumeRaisesTheForcedUpdatePromptWhichOpensTheDownloadPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = (HomeActivity) StartProgram.startHome();
        ActionDispatcher prompts = KoinJavaComponent.get(ActionDispatcher.class);
        assertTrue(prompts.getActive().getValue().contains(LauncherPrompt.UPDATE_LAUNCHER));
        PromptProvider provider = prompts.promptProvider(LauncherPrompt.UPDATE_LAUNCHER);
        assertTrue(provider instanceof LauncherUpdater);
        assertTrue(((LauncherUpdater) provider).isUpdateRequired());

        DialogConfig card = provider.createDialog(LauncherPrompt.UPDATE_LAUNCHER,
                new DialogConfig.Companion(home.getSettings()));
        while (shadowOf(app).getNextStartedActivity() != null) { }
        card.click(home.findViewById(R.id.large_fab));
        ShadowLooper.idleMainLooper();
        // No Play Store installed: the external download page opens.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertNotNull(download);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https", download.getData().getScheme());
    }

    @Test
    public void theHiddenStatusBarStaysBehindItsProGateForAnUnpaidUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1)
                .putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", true).commit();
        HomeActivity home = (HomeActivity) StartProgram.startHome();
        home.updateStatusBarVisibility();
        assertFalse(KoinJavaComponent.<PurchaseManager>get(PurchaseManager.class).getState().isPro);
        assertFalse("the status bar is hidden only with pro", home.getHideStatusBar());
    }

    private static TextView findText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Button findButton(View view, CharSequence text) {
        if (view instanceof Button && text.toString().contentEquals(((Button) view).getText())
                && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
