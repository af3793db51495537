/*
 * Represents one Sesame shortcut as a launcher list item and decides its icon and tap behaviour.
 * The item passes itself as the Koin component to four providers, each wrapped in a lazy, so
 * Database, UserProfiles, IconShapeManager and IconLoader are resolved on first use from its own
 * scope or the root scope. Icons come from a grey progress ring for suggestions, a stored blob for
 * quick searches, or the icon loader output decorated by the icon pack; tapping runs the
 * shortcut's actions through SesameFrontend.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.savesystem.Database;

import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameShortcut;
import androidx.core.content.ContextCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SesameShortcutItem extends ListItem {
    public static final ShortcutCompanion Companion = new ShortcutCompanion(null);
    /**
     * Null for "suggestion" and "appComponent" shortcuts; otherwise the icon URI of the first
     * stored item for the package under the current serial, or null when none exists.
     */
    public final String cachedIconUri;
    /**
     * SYNCHRONIZED mode makes concurrent first reads resolve from Koin only once.
     */
    public final Lazy databaseLazy;
    public final Lazy preferencesLazy;
    public final Lazy bitmapCacheLazy;
    public final Lazy iconProviderLazy;
    public final SesameShortcut shortcut;
    /** The scrollbar section the item shows under as a search result (SearchPresenter). */
    public ActionSource partialLabel;
    /** The key that orders the item among the search results (SearchPresenter). */
    public String searchKey;

    public SesameShortcutItem(ItemContext itemContext, SesameShortcut sesameShortcut, int i) {
        // A shortcut without a package name is keyed under "ninja.sesame.app.edge" for the current
        // user.
        super(itemContext, new ChangeItem(sesameShortcut.packageName != null ? sesameShortcut.packageName : "ninja.sesame.app.edge", itemContext.registry.getUserId()), new AppKey(i, 3), sesameShortcut.plainLabel, "#", 0, ActionSource.DEFAULT_SOURCE, 0);
        this.shortcut = sesameShortcut;
        // The lazies must be assigned before the type check, because the else branch below already
        // reads getDatabase() and getPreferences().
        this.databaseLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DatabaseProvider(this, null, null));
        this.preferencesLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PreferencesProvider(this, null, null));
        this.bitmapCacheLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new BitmapCacheProvider(this, null, null));
        this.iconProviderLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new IconLoaderProvider(this, null, null));
        if (Intrinsics.areEqual(sesameShortcut.type, "suggestion") || Intrinsics.areEqual(sesameShortcut.type, "appComponent")) {
            this.cachedIconUri = null;
        } else {
            // firstOrNull gives null on an empty list, leaving cachedIconUri null.
            ItemInfo itemInfo = CollectionsKt.firstOrNull(getDatabase().getConfigStore().listItemsForPackage(sesameShortcut.packageName, getPreferences().getCurrentSerial()));
            this.cachedIconUri = itemInfo != null ? itemInfo.getIconUri() : null;
        }
    }

    public final Database getDatabase() {
        return (Database) this.databaseLazy.getValue();
    }

    public final UserProfiles getPreferences() {
        return (UserProfiles) this.preferencesLazy.getValue();
    }

    public final IconShapeManager getBitmapCache() {
        return (IconShapeManager) this.bitmapCacheLazy.getValue();
    }

    @Override
    public boolean isShortcut() {
        return true;
    }

    @Override
    public Drawable buildIcon(Context context) {
        if (Intrinsics.areEqual(this.shortcut.type, "suggestion")) {
            Context appContext = this.context;

            int colorValue = ContextCompat.getColor(appContext, dralalio.launcher.R.color.grey_100);
            return new RingProgressDrawable(colorValue);
        }

        if (Intrinsics.areEqual(this.shortcut.type, "quickSearch")) {
            SesameShortcut scth = this.shortcut;
            String str = scth.packageName;
            IconDrawable iconDrawable = null;
            if (str != null) {

                String str2 = scth.componentName;
                String str3 = null;
                if (str2 != null) {
                    // unflattenFromString returns null for a malformed component string, in which
                    // case only the package is used for the lookup.
                    ComponentName unflatten = ComponentName.unflattenFromString(str2);
                    if (unflatten != null) {
                        str3 = unflatten.getClassName();
                    }
                }

                ConfigStore configStore = getDatabase().getConfigStore();
                long timeStamp = getPreferences().getCurrentSerial();

                // Falls back to the package-wide entry when no component-specific one exists
                byte[] bArr = null;
                // Example: with package "p" and class "C", a missing ("p","C") blob triggers a
                // retry with ("p",null); with no class, a miss leaves bArr null.
                byte[] blob = configStore.getBlob(str, str3, timeStamp);
                if (blob == null) {
                    if (str3 != null) {
                        bArr = configStore.getBlob(str, null, timeStamp);
                    }
                } else {
                    bArr = blob;
                }

                iconDrawable = IconShapeManager.Companion.decode(bArr);
            }
            // A null drawable, because there was no package or nothing decoded, falls through to
            // the generic loader path.
            if (iconDrawable != null)
                return iconDrawable;
        }

        // Reached for every type other than "suggestion", including quick searches without a
        // stored icon.
        IconLoader loader = (IconLoader) this.iconProviderLazy.getValue();
        SesameShortcut scs = this.shortcut;
        Drawable drawableLoad = loader.load(scs.iconUri, scs.plainLabel, scs.packageName);

        IconShapeManager bitmapCache = getBitmapCache();
        // The loaded drawable is rendered at the manager's icon size, reshaping non-adaptive icons
        // only if the manager's setting allows it.
        Bitmap bitmapDecorate = bitmapCache.getIconPackInstance().decorate(drawableLoad, bitmapCache.getIconSize(), getBitmapCache().shouldReshapeNonAdaptiveIcons(), true);
        return new IconDrawable(bitmapDecorate);
    }

    @Override
    public void onAction(HomeScreen homeScreen, View view, OptionItem clickInfo, Bundle bundle) {

        ShortcutsController shortcutsController = ShortcutHosts.getShortcutsController(homeScreen);
        SesameShortcut scs = this.shortcut;
        SesameIntegration integration = shortcutsController.capabilities;
        // When the integration is unavailable nothing runs and no toast is shown; the error toast
        // appears only when runAction reports failure.
        if (integration.isAvailable() && !SesameFrontend.runAction(integration.context, CollectionsKt.toList(scs.actions))) {
            Context context = integration.context;

            Toasts.show(context, dralalio.launcher.R.string.error_unknown, context, 0);
        }
    }

    /**
     * Holds no members; the marker argument is ignored.
     */
    public static final class ShortcutCompanion {
        public ShortcutCompanion(DefaultConstructorMarker marker) {
        }
    }
}
