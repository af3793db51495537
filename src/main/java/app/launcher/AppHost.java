/*
 * Bundles the preferences, purchase manager, action dispatcher and dialog launcher the integration
 * needs into one AppContext. Code given this object reaches those services and the Koin lookups
 * together.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide services the Sesame integration works with: the app context (as an item context,
 * so its shortcut items can be built on it), the preferences, the purchase state, the promotion
 * cards and the dialogs.
 */
public final class AppHost extends AppContext {
    public final SharedPreferences prefs;
    public final PurchaseManager purchases;
    public final ActionDispatcher promoCards;
    /** Shows the integration's dialogs. */
    public final DialogLauncher activity;
    /** The context the Sesame bridge is called with. */
    public final Context sesameHost;

    public AppHost(SharedPreferences prefs, PurchaseManager purchases, ActionDispatcher promoCards, DialogLauncher activity) {
        super();
        this.prefs = prefs;
        this.purchases = purchases;
        this.promoCards = promoCards;
        this.activity = activity;
        // Copies the inherited context field as it stands once super() has returned; later changes
        // to context don't reach sesameHost.
        this.sesameHost = context;
    }
}
