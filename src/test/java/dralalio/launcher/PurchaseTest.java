/*
 * Robolectric tests that start the launcher through StartProgram.startHome and check that a user
 * who has not paid never gets pro: not through the buy tile, not through a purchase the store
 * reports, and not through settings that need pro. Each test that reaches the store first writes
 * BOOT_STATE into the default preference file. It then fills PlayBillingService.INSTANCE with
 * product or purchase JSON and binds it with installPlayStore before the program starts, so the
 * billing client finds a service as soon as it looks. emptyTheStore clears that shared instance
 * after every test. waitFor, findButton and bannerOnItsWay poll the main looper and search the
 * view tree for the states being checked.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.launcher.ActionDispatcher;
import app.launcher.AppContext;
import app.launcher.DialogConfig;
import app.launcher.LauncherPrompt;
import app.launcher.LauncherUpdater;
import app.launcher.PromptProvider;
import app.launcher.PurchaseManager;
import app.launcher.Purchase2;
import com.android.vending.billing.PlayBillingBinder;
import com.android.vending.billing.PlayBillingService;
import dralalio.launcher.purchase.ui.PurchaseProActivity;
import dralalio.launcher.ui.HomeActivity;

import org.junit.After;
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
    public void proScreenOpensFromHomeAndABuyAttemptGetsTheStoresAnswerAndLeavesTheUserUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name built from the package plus "_preferences" is the default SharedPreferences
        // file. commit() writes synchronously, so the value is stored before startHome runs and
        // the program reads it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        // The store lists the lifetime upgrade (a purchase of it cannot be started there).
        PlayBillingService.INSTANCE.putSkuDetails("inapp", "{\"productId\":\"6.iap.pro.lifetime\",\"type\":\"inapp\","
                + "\"title\":\"Pro\",\"description\":\"Pro\",\"price\":\"EUR 9.99\","
                + "\"price_amount_micros\":9990000,\"price_currency_code\":\"EUR\"}");
        // This must come before startHome, so the service binding already exists whenever the
        // billing client tries to connect.
        installPlayStore(app);
        Activity home = StartProgram.startHome();
        // Ctrl+P on the home screen opens the pro screen (through the pending open, without a view).
        home.onKeyDown(KeyEvent.KEYCODE_P,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON));
        // The key handling only posts the open, so the main looper has to run before Robolectric
        // records any started activity.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the pro screen was started", opened);
        assertEquals(PurchaseProActivity.class.getName(), opened.getComponent().getClassName());

        // The pro screen is built only after the billing client reports ready, so it starts
        // against a connected client; waitFor fails the test after 15 seconds.
        waitFor(() -> KoinJavaComponent.<PurchaseManager>get(PurchaseManager.class).getBillingClient().isReady());
        Activity pro = Robolectric.buildActivity(PurchaseProActivity.class, opened).setup().visible().get();
        // Advancing one second of looper time lets posted layout and entrance work finish before
        // the buy tile is searched for.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Button buy = findButton(pro.getWindow().getDecorView(), pro.getString(R.string.purchase_pro_title));
        assertNotNull("the pro screen shows its buy tile", buy);
        // Filled by the hierarchy listener below, which is attached after setup, so it holds only
        // the cards added from the click onward.
        java.util.List<View> cards = new java.util.ArrayList<>();
        ((PurchaseProActivity) pro).getContainer().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) { cards.add(child); }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        buy.performClick();

        // The server accepts the SKU and the purchase is prepared; the store's purchase flow is
        // asked for and the store refuses it: the preparing card goes and the plans stay.
        View screen = pro.getWindow().getDecorView();
        // Only the first recorded card that contains a ProgressBar is examined; the condition
        // becomes true once that card has been detached (its parent is null). It stays false while
        // no such card has been added yet.
        waitFor(() -> {
            for (View card : cards) {
                if (IconsTest.findType(card, android.widget.ProgressBar.class) != null) return card.getParent() == null;
            }
            return false;
        });
        // findButton skips views that are not shown, so this proves the tile is visible again and
        // not merely still in the tree.
        assertNotNull("the buy tile is offered again", findButton(screen, pro.getString(R.string.purchase_pro_title)));
        PurchaseManager purchases = KoinJavaComponent.get(PurchaseManager.class);
        assertTrue("the billing client reached the store", purchases.getBillingClient().isReady());
        assertFalse(purchases.getState().isPro);
        // A started ProxyBillingActivity from the billing library would mean a purchase flow had
        // been launched. The check also accepts an intent with no component, because an implicit
        // intent has no class name.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no billing activity: " + next, next == null
                || !"com.android.billingclient.api.ProxyBillingActivity".equals(
                        next.getComponent() == null ? null : next.getComponent().getClassName()));
    }

    @Test
    public void theProScreenShowsItsStateAsABannerThatSpringsInFromTheBottom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1).commit();
        // Starting home sets up the program's objects before the pro screen is built directly. No
        // store is installed here, which is what drives the screen into its error state.
        StartProgram.startHome();
        // No store on the device: the pro screen shows the error state in its banner (BannerHolder).
        PurchaseProActivity pro = Robolectric.buildActivity(PurchaseProActivity.class).setup().visible().get();
        ViewGroup container = pro.getContainer();
        // Frame by frame: a shown banner on its way up, between its start below and its place.
        boolean[] seenOnItsWay = {false};
        // Single-element arrays let the frame callback lambda update the flag and post itself
        // again.
        android.view.Choreographer.FrameCallback[] sample = new android.view.Choreographer.FrameCallback[1];
        // Each frame samples the window once and re-posts itself only while no banner has been
        // seen in motion, so sampling stops after the first hit.
        sample[0] = frameTime -> {
            seenOnItsWay[0] |= bannerOnItsWay(pro.getWindow().getDecorView());
            if (!seenOnItsWay[0]) android.view.Choreographer.getInstance().postFrameCallback(sample[0]);
        };
        android.view.Choreographer.getInstance().postFrameCallback(sample[0]);
        // Advancing three seconds of main-looper time drives the Choreographer frames, which run
        // both the sampling callback and the banner's animation.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the banner springs in from below", seenOnItsWay[0]);
        // The banner is taken as the container's last child, the view added most recently.
        View banner = container.getChildAt(container.getChildCount() - 1);
        android.widget.TextView header = banner.findViewById(R.id.header_text_view);
        assertNotNull("the banner layout is shown", header);
        assertTrue(header.getText().toString(), pro.getString(R.string.purchase_failed).contentEquals(header.getText())
                || pro.getString(R.string.purchase_not_completed).contentEquals(header.getText()));
        assertEquals(pro.getString(R.string.error_no_network_button),
                ((android.widget.TextView) banner.findViewById(R.id.button_primary)).getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A tolerance of half a pixel accepts a spring that has settled at rest without landing
        // exactly on zero.
        assertEquals("the entrance spring ended in place", 0f, banner.getTranslationY(), 0.5f);
    }

    @Test
    public void homeResumeRaisesTheForcedUpdatePromptWhichOpensTheDownloadPage() throws Exception {
        // BOOT_STATE is not written and no store is installed, so the update prompt's click has no
        // store to open.
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = (HomeActivity) StartProgram.startHome();
        ActionDispatcher prompts = KoinJavaComponent.get(ActionDispatcher.class);
        // Right after startHome, UPDATE_LAUNCHER must already be among the active prompts; the
        // test does not raise it itself.
        assertTrue(prompts.getActive().getValue().contains(LauncherPrompt.UPDATE_LAUNCHER));
        PromptProvider provider = prompts.promptProvider(LauncherPrompt.UPDATE_LAUNCHER);
        assertTrue(provider instanceof LauncherUpdater);
        assertTrue(((LauncherUpdater) provider).isUpdateRequired());

        // The card is built straight from the provider rather than found on screen, so clicking it
        // runs the same action the shown prompt would.
        DialogConfig card = provider.createDialog(LauncherPrompt.UPDATE_LAUNCHER,
                new DialogConfig.Companion(home.getSettings()));
        // This drains every activity started during startup, so the next intent read is the one
        // the click produces.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // The large_fab view is only passed as the clicked view that click needs.
        card.click(home.findViewById(R.id.large_fab));
        ShadowLooper.idleMainLooper();
        // No Play Store installed: the external download page opens.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertNotNull(download);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The test checks only the action and the https scheme of the opened page, not its
        // address.
        assertEquals("https", download.getData().getScheme());
    }

    @Test
    public void theHiddenStatusBarStaysBehindItsProGateForAnUnpaidUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // HIDE_STATUS_BAR is requested, but it takes effect only when pro is active.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1)
                .putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", true).commit();
        HomeActivity home = (HomeActivity) StartProgram.startHome();
        // Called directly so the visibility is worked out again after start, from the stored
        // request and the current pro state.
        home.updateStatusBarVisibility();
        assertFalse(KoinJavaComponent.<PurchaseManager>get(PurchaseManager.class).getState().isPro);
        assertFalse("the status bar is hidden only with pro", home.getHideStatusBar());
    }

    @Test
    public void aPurchaseInTheStoreIsVerifiedFromTheStartAndRefusedSoTheUserStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("dralalio.launcher.key.BOOT_STATE", 1)
                // The one-time comparison with the store's purchase history ran on an earlier start.
                .putBoolean("dralalio.launcher.key.BPixDkGG9H", true).commit();
        // purchaseTime is the current time. purchaseState 0 and acknowledged false describe a
        // purchase that was completed but not yet acknowledged.
        PlayBillingService.INSTANCE.putPurchase("inapp", "{\"orderId\":\"GPA.0000-0000-0000-00000\","
                + "\"packageName\":\"dralalio.launcher\",\"productId\":\"6.iap.pro.lifetime\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,"
                + "\"purchaseToken\":\"test-token\",\"acknowledged\":false}");
        installPlayStore(app);
        StartProgram.startHome();
        PurchaseManager purchases = KoinJavaComponent.get(PurchaseManager.class);
        // The store's purchase is taken in and its verification starts; no licence token is issued.
        waitFor(() -> purchases.getBilling().getStarted() && !purchases.proCache.getAll().isEmpty());
        // After the purchase is cached, two more seconds of looper time let its verification run
        // before the result is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Only the first entry is checked, because the store holds just one purchase.
        Purchase2 stored = purchases.proCache.getAll().get(0);
        assertEquals("test-token", stored.purchaseToken);
        assertEquals("no licence token was issued", null, stored.jwt);
        assertFalse(purchases.getState().isPro);
    }

    /**
     * PlayBillingService.INSTANCE is a single object shared by every test in the JVM, so products
     * or purchases left in it would carry over into the next test.
     */
    @After
    public void emptyTheStore() {
        PlayBillingService.INSTANCE.clear();
    }

    /** The device gets the Play Store's billing service (the stand-in), as the billing client finds and binds it. */
    private static void installPlayStore(Application app) throws Exception {
        // The component the billing client looks for under the com.android.vending package.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        // The ACTION_BIND filter makes the service findable by the action the client binds with.
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(PlayBillingBinder.ACTION_BIND));
        Intent bind = new Intent(PlayBillingBinder.ACTION_BIND).setPackage(store.getPackageName()).setComponent(store);
        // Binding with an intent like bind hands back this binder, which passes calls to the
        // shared PlayBillingService.INSTANCE.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store,
                new PlayBillingBinder(PlayBillingService.INSTANCE));
    }

    /**
     * Polls for up to 15 seconds of wall-clock time. Each round advances the main looper by 200 ms
     * and sleeps 20 ms of real time so background threads can progress. The final assert checks
     * once more, so a condition that becomes true at the deadline still passes.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Button findButton(View view, CharSequence text) {
        // Only a shown Button whose whole text equals the given text matches.
        if (view instanceof Button && text.toString().contentEquals(((Button) view).getText())
                && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so the view drawn on top wins when two
            // buttons carry the same text.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A shown banner (its title inside) moved down from its place, but not as far as its start. */
    private static boolean bannerOnItsWay(View view) {
        // A shown view that holds header_text_view and is shifted down by more than 1 and less
        // than 149 pixels counts. For example, 60 counts, while a resting 0, or 149 and beyond,
        // does not.
        if (view.isShown() && view.getTranslationY() > 1f && view.getTranslationY() < 149f
                && view.findViewById(R.id.header_text_view) != null) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (bannerOnItsWay(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
