/*
 * Couples the launcher to the Sesame bridge by combining three conditions: the tracked
 * ninja.sesame.app.edge package is active, the user holds pro, and the permission prompt has been
 * seen. When that combined value flips, SesameFrontend is initialised or disconnected. Callbacks
 * from the app tracker, the purchase manager and the bridge all lead into updateIntegration and
 * into refreshes of the two promo cards, which the promo host builds and filters through this
 * class. Connection changes are published on connectionState. Sesame shortcuts are wrapped in
 * items cached by id, and the cache is cleared by certain preference changes.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.LruCache;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.util.SwitchCaseException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameInitOnComplete;
import ninja.sesame.lib.bridge.v1.SesameShortcut;
import androidx.core.content.ContextCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class SesameIntegration implements SesameInitOnComplete, PurchaseManager.PurchaseStateListener, PromoProvider, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Companion Companion = new Companion(null);
    public final AppHost host;
    public final Context context;
    /** The context the Sesame bridge is called with. */
    public final Context sesameHost;
    /**
     * Read-only view of connectionEvents, exposed so collectors cannot emit.
     */
    public final SharedFlow<Boolean> connectionState;
    /**
     * Replay 0 with one extra slot and DROP_OLDEST means tryEmit never fails: a slow collector
     * only sees the latest value, and with no collector the value is lost rather than replayed
     * later.
     */
    public final MutableSharedFlow<Boolean> connectionEvents;
    /**
     * Last value computed by updateIntegration; compared there so init or disconnect runs only on
     * a change.
     */
    public boolean active;
    /**
     * Set only by the bridge's onConnect and onDisconnect callbacks.
     */
    public boolean connected;
    public final ManagedProfileAppsMonitor.TrackedApp sesameFeature;
    /**
     * Source of the numeric ids given to new shortcut items; the first item gets 1.
     */
    public final AtomicInteger idCounter;
    /**
     * Built on first getShortcutCache call by ShortcutCacheFactory.
     */
    public final Lazy shortcutCache;

    public SesameIntegration(AppHost host, ManagedProfileAppsMonitor componentTracker) {
        this.host = host;
        this.context = host.context;
        this.sesameHost = host.sesameHost;
        this.connectionEvents = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
        this.connectionState = FlowKt.asSharedFlow(connectionEvents);
        // Callbacks run as the tracked package becomes active or inactive; both recompute the
        // integration and both promo cards.
        this.sesameFeature = new ManagedProfileAppsMonitor.TrackedApp("ninja.sesame.app.edge") {
            @Override
            public void markActive() {
                setActive(true);
                updateIntegration();
                notifyPromoChanged(SesameIntegration.this);
                showPermissionPrompt();
            }

            @Override
            public void markInactive() {
                // Clearing the seen and dismissed flags makes the prompt and promotion cards
                // eligible again if the package later becomes active. Each flag is written only
                // when it is currently true, avoiding needless writes and change notifications.
                setActive(false);
                if (isPermissionSeen()) {
                    PreferenceWriter.putBoolean(SesameIntegration.this.host.prefs, "dralalio.launcher.key.SESAME_PERMISSION_SEEN", false);
                }
                if (SesameIntegration.this.host.prefs.getBoolean("dralalio.launcher.key.SESAME_PROMOTION_DISMISSED", false)) {
                    PreferenceWriter.putBoolean(SesameIntegration.this.host.prefs, "dralalio.launcher.key.SESAME_PROMOTION_DISMISSED", false);
                }
                updateIntegration();
                notifyPromoChanged(SesameIntegration.this);
                showPermissionPrompt();
            }
        };
        // Registration happens after every field is assigned, so any callback it triggers finds
        // the fields set.
        this.shortcutCache = LazyKt.lazy(ShortcutCacheFactory.INSTANCE);
        this.idCounter = new AtomicInteger(0);
        PurchaseManager.addStateListener(host.purchases, this, false, 2);
        componentTracker.getComponent(this.sesameFeature);
        host.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public static final void notifyPromoChanged(SesameIntegration integration) {
        integration.host.promoCards.refresh(LauncherPrompt.SESAME_PRO_PROMOTION, integration);
    }

    /**
     * isEnabled and isPro are read once here, so the dialog reflects the state at the moment it
     * opens even if it changes while shown.
     */
    public final void showPromotion(boolean isEnableAttempt, final WeakReference<Activity> parent) {
        boolean isEnabled = isSesameReadyWithIntegration();
        final Context ctx = this.context;
        final boolean isPro = this.host.purchases.getState().pro;
        DialogLauncher.Companion.show$default(this.host.activity, false, null, new Function1<DialogPresenter.DialogBuilder, Unit>() {
            @Override
            public Unit invoke(DialogPresenter.DialogBuilder cr) {
                cr.setTitleRes(R.string.pref_sesame_integration);
                cr.cancelable = true;

                Drawable drawable = ContextCompat.getDrawable(cr.context, R.drawable.sesame_x_niagara);
                // The builder must not already carry a large image; otherwise this throws
                // IllegalStateException.
                if (!(cr.largeImage == null)) {
                    throw new IllegalStateException("Check failed.");
                } else {
                    cr.largeImage = drawable;
                    // With the package active the message is the explanation plus a learn-more
                    // link. When the user is pro and this is an enable attempt, the permission
                    // text and the search-gesture note are also added.
                    if (SesameIntegration.this.sesameFeature.getActive()) {
                        CharSequence message = ctx.getText(R.string.sesame_integration_explanation);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(message);
                        builder.append('\n');
                        int learnMoreTxt = R.string.button_learn_more;
                        LinkSpan learnMoreLink = new LinkSpan(ctx, "https://help.homescreen.example/article/20-sesame-integration");
                        ParcelHelper.appendLink(builder, ctx, learnMoreTxt, null, learnMoreLink, 4);
                        if (isPro && isEnableAttempt) {
                            String searchGesture = ctx.getString(R.string.pref_search_gesture);
                            builder.append('\n');
                            builder.append(ctx.getText(R.string.sesame_integration_permission));
                            builder.append(' ');
                            builder.append(ctx.getString(R.string.sesame_integration_search_gesture_enabled, searchGesture));
                        }
                        cr.setMessage(builder, true);
                        // Pro and already enabled gives a button with no action. Pro but not
                        // enabled gives an enable button running IntegrationStateJob. Non-pro
                        // gives a button supplied by the purchase manager.
                        if (isPro) {
                            if (isEnabled) {
                                DialogPresenter.DialogBuilder.setPositiveButtonRes$default(cr, R.string.button_keep_enabled, 0, 0, false, null, 30);
                            } else {
                                DialogPresenter.DialogBuilder.setPositiveButtonRes$default(cr, R.string.button_enable, 0, 0, false, new IntegrationStateJob(SesameIntegration.this, parent, null), 14);
                            }
                        } else {
                            DialogPresenter.DialogBuilder.setPositiveButtonFromSource$default(cr, SesameIntegration.this.host.purchases, false, false, 4);
                        }
                    } else {
                        // Without the package only a plain explanation is shown, with a learn-more
                        // button handled by HelpAction.
                        DialogPresenter.DialogBuilder.setMessageRes$default(cr, R.string.sesame_integration_explanation, false, 2);
                        DialogPresenter.DialogBuilder.setPositiveButtonRes$default(cr, R.string.button_learn_more, 0, 0, false, new HelpAction(ctx, null), 14);
                    }

                    // The negative button either disables through IntegrationStateContinuation or
                    // keeps things off through SesamePromotionAction, which receives isPro.
                    if (isEnabled) {
                        cr.setNegativeButtonRes(R.string.button_disable, new IntegrationStateContinuation(SesameIntegration.this, parent, null));
                    } else {
                        cr.setNegativeButtonRes(R.string.button_keep_disabled, new SesamePromotionAction(isPro, SesameIntegration.this, null));
                    }
                    return Unit.INSTANCE;
                }
            }
        }, 3, null);
    }

    public final void showPermissionPrompt() {
        this.host.promoCards.refresh(LauncherPrompt.SESAME_PERMISSION_PROMPT, this);
    }

    @Override
    public void onStateChanged(PurchaseState purchaseState) {
        showPermissionPrompt();
        this.host.promoCards.refresh(LauncherPrompt.SESAME_PRO_PROMOTION, this);
        updateIntegration();
    }

    public final boolean isPermissionSeen() {
        return this.host.prefs.getBoolean("dralalio.launcher.key.SESAME_PERMISSION_SEEN", false);
    }

    public final void updateIntegration() {
        // Example: package active and permission seen, but pro false, gives newState false; if
        // active was true, the bridge is disconnected once and later calls do nothing.
        boolean newState = this.sesameFeature.getActive() && this.host.purchases.getState().pro && isPermissionSeen();
        if (newState != this.active) {
            this.active = newState;
            if (this.active) {
                SesameFrontend.init(this.context, this);
            } else {
                SesameFrontend.disconnect(this.context);
            }
        }
    }

    public final boolean isIntegrationActive() {
        // Needs the connected flag from onConnect and the integration switch reported by the
        // bridge.
        return isSesameReady() && SesameFrontend.getIntegrationState(this.context);
    }

    public final boolean isSesameReady() {
        // active is cleared as soon as updateIntegration disconnects, so this turns false before
        // onDisconnect arrives.
        if (this.active && this.connected && this.host.purchases.getState().pro) {
            return true;
        }
        return false;
    }

    @Override // ninja.sesame.lib.bridge.v1.SesameInitOnComplete
    public void onConnect() {
        AppLogger.INSTANCE.info("onConnect");
        this.connected = true;
        // The emitted value is the combined readiness, not just the connection flag, so a
        // connection without pro emits false.
        this.connectionEvents.tryEmit(isSesameReady());
    }

    @Override // ninja.sesame.lib.bridge.v1.SesameInitOnComplete
    public void onDisconnect() {
        AppLogger.INSTANCE.info("onDisconnect");
        this.connected = false;
        this.connectionEvents.tryEmit(isSesameReady());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean isEqual;
        // Intrinsics.areEqual accepts a null key. Either key clears cached items so they are
        // rebuilt by the next shortcutItem call.
        if (Intrinsics.areEqual(key, "dralalio.launcher.key.SYSTEM_STATE")) {
            isEqual = true;
        } else {
            isEqual = Intrinsics.areEqual(key, "dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH");
        }
        if (isEqual) {
            getShortcutCache().evictAll();
        }
    }

    @Override
    public DialogConfig createPromoCard(LauncherPrompt message, DialogConfig.Builder defaults) {
        int nameRes;
        // Only the two Sesame prompts are handled; any other prompt throws SwitchCaseException.
        switch (message) {
            case SESAME_PRO_PROMOTION: {
                nameRes = R.string.sesame_pro_promotion_title;
                break;
            }
            case SESAME_PERMISSION_PROMPT: {
                nameRes = R.string.sesame_integration_enable;
                break;
            }
            default:
                throw new SwitchCaseException(message);
        }
        return new DialogConfig(defaults, nameRes, null, R.string.button_more, null, R.drawable.ic_sesame_24dp, null, 0, new Function2<DialogConfig, View, Unit>() {
            @Override
            public Unit invoke(DialogConfig d, View view) {
                // Tapping the card opens the dialog as an enable attempt with no parent activity.
                showPromotion(true, null);
                return Unit.INSTANCE;
            }
        }, 212);
    }

    @Override
    public boolean shouldShowPromoCard(LauncherPrompt message) {
        switch (message) {
            // The promotion needs the user not to be pro, and the permission prompt needs pro. So
            // at most one of the two cards is shown at a time, and neither is shown while the
            // package is inactive.
            case SESAME_PRO_PROMOTION:
                if (!this.sesameFeature.getActive() || this.host.prefs.getBoolean("dralalio.launcher.key.SESAME_PROMOTION_DISMISSED", false) || this.host.purchases.getState().pro) {
                    return false;
                }
                return true;
            case SESAME_PERMISSION_PROMPT:
                if (!this.sesameFeature.getActive() || isPermissionSeen() || !this.host.purchases.getState().pro) {
                    return false;
                }
                return true;
        }
        throw new SwitchCaseException(message);
    }

    public final SesameShortcutItem shortcutItem(SesameShortcut shortcut) {
        // Shortcuts without an id get no item and are not cached.
        String id = shortcut.id;
        if (id == null) {
            return null;
        }
        SesameShortcutItem item = getShortcutCache().get(id);
        // Example: ids "a" then "b" get item ids 1 and 2. After evictAll, "a" is rebuilt and gets
        // 3, so an item id is stable only while its entry stays cached.
        if (item == null) {
            item = new SesameShortcutItem(this.host, shortcut, this.idCounter.incrementAndGet());
            getShortcutCache().put(shortcut.id, item);
        }
        return item;
    }

    public final boolean isSesameReadyWithIntegration() {
        // Unlike isIntegrationActive, this does not wait for onConnect; it checks the computed
        // state, pro and the bridge's integration switch.
        return this.active && this.host.purchases.getState().pro && SesameFrontend.getIntegrationState(this.context);
    }

    public final LruCache<String, SesameShortcutItem> getShortcutCache() {
        return (LruCache) this.shortcutCache.getValue();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /** Whether Sesame's shortcut store holds shortcuts of the app (the package or one of its components). */
    public final boolean hasShortcuts(String packageName) {
        // A null package name gives false without calling the bridge.
        return packageName != null && !SesameFrontend.getRecentComponentShortcuts(packageName, true, 1).isEmpty();
    }

    /** Sesame is connected and the user is pro: its shortcuts can be used. */
    public final boolean isAvailable() {
        // Reads only local state and makes no call to the bridge.
        return isSesameReady();
    }

    /** The integration is switched on in Sesame as well. */
    public final boolean isEnabled() {
        // This is the one of these checks that also asks the bridge for its switch.
        return isIntegrationActive();
    }

    /** The list item of a Sesame shortcut (see shortcutItem). */
    public final SesameShortcutItem toItem(SesameShortcut shortcut) {
        return shortcutItem(shortcut);
    }

    /** The user has seen (and answered) the permission prompt: its card goes away. */
    public final void markPermissionSeen() {
        // Recomputes the prompt card and the integration from the stored SESAME_PERMISSION_SEEN
        // value.
        showPermissionPrompt();
        updateIntegration();
    }

    /** The user dismissed the pro promotion card. */
    public static final void onPromotionDismissed(SesameIntegration integration) {
        notifyPromoChanged(integration);
    }

    /** Works out both promotion cards again and drops cached shortcut items. */
    public final void refresh() {
        // Eviction comes first so that items built after the cards refresh are fresh.
        getShortcutCache().evictAll();
        showPermissionPrompt();
        notifyPromoChanged(this);
    }
}
