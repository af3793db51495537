/*
 * Handles the user's choice of icon pack, either for the whole launcher or for one list item, and
 * builds themed chip drawables. applyIconChoice reads the chosen pack's key. The special keys open
 * a sheet, reset an icon or clear it, and any other key is treated as a package name. When that
 * package's resources load, a picker over its icons is shown. Otherwise the name is stored as an
 * icon resource, except for the default pack on a shortcut. The presenter holds the context, the
 * managers and the default pack name so these static helpers can reach them.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import dralalio.launcher.R;

import java.util.List;
import java.util.Objects;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import org.koin.java.KoinJavaComponent;

public final class CustomIconPresenter {
    public final Context context;
    public final List<IconHumanInfo> packs;
    public final IconPackManager iconPackManager;
    public final IconShapeManager launcherHost;
    public final ListItem item;
    public final String defaultPackName;
    public final DialogHost rootView;
    public final ItemRepository iconLoader;
    public final UserProfiles preferences;
    public final PurchaseManager analytics;
    public final AnalyticsManager analyticsManager;
    public final AppDao timer;
    public final AppPreferences executor;
    public final PackageManager packageManager;
    public final IconLoader2 settings;

    public CustomIconPresenter(Context context, List<IconHumanInfo> packs, IconPackManager iconPackManager, IconShapeManager launcherHost, ListItem item, String defaultPackName, DialogHost rootView, ItemRepository iconLoader, UserProfiles preferences, PurchaseManager analytics, AnalyticsManager analyticsManager, AppDao timer, AppPreferences executor) {
        this.context = context;
        this.packs = packs;
        this.iconPackManager = iconPackManager;
        this.launcherHost = launcherHost;
        this.item = item;
        this.defaultPackName = defaultPackName;
        this.rootView = rootView;
        this.iconLoader = iconLoader;
        this.preferences = preferences;
        this.analytics = analytics;
        this.analyticsManager = analyticsManager;
        this.timer = timer;
        this.executor = executor;
        // Both are taken once at construction: the package manager from the context and the
        // icon-pack instance from the shape manager, and these final references are never
        // replaced.
        this.packageManager = context.getPackageManager();
        this.settings = launcherHost.getIconPackInstance();
    }

    /**
     * The order of checks matters: '~more~' is tested before the null item, so it opens the sheet
     * whether or not an item is given.
     */
    public static final void applyIconChoice(CustomIconPresenter presenter, IconHumanInfo pack, ListItem item) {
        Objects.requireNonNull(presenter);
        if (Intrinsics.areEqual(pack.key, "~more~")) {
            DialogLauncher.launch(KoinJavaComponent.get(DialogLauncher.class), false, null, SheetSource.MORE, 3, null);
            return;
        }

        // A null item means the choice applies launcher-wide: '~none~' saves null, and any other
        // key, '~reset~' included, is saved as the pack.
        if (item == null) {
            IconHumanInfo override = Intrinsics.areEqual(pack.key, "~none~") ? null : pack;
            presenter.launcherHost.saveIconPack(override);
            return;
        }

        String packName = pack.key;

        // '~reset~' passes null to clear the item's custom icon and logs reset_custom_icon;
        // '~none~' below applies IconIcons.NONE, a different value from that null.
        if (Intrinsics.areEqual(packName, "~reset~")) {
            presenter.iconPackManager.applyIconToItem(item, null);
            AnalyticsManager.logEvent(presenter.analyticsManager, "reset_custom_icon", null, 2);
            return;
        }

        if (Intrinsics.areEqual(packName, "~none~")) {
            presenter.iconPackManager.applyIconToItem(item, IconIcons.NONE);
            return;
        }

        IconPackManager.Companion companion = IconPackManager.Companion;
        Context context = presenter.context;
        Objects.requireNonNull(companion);
        // Resources stay null when the lookup throws, as getResourcesForApplication does for a
        // package that is not installed; the exception is dropped so the branches below decide.
        Resources packResources = null;
        try {
            packResources = context.getPackageManager().getResourcesForApplication(packName);
        } catch (Exception ignored) {
        }
        if (packResources != null) {
            // Logs whether the chosen package is the default pack, then shows a picker built over
            // that package's resources for this item.
            String eventName = Intrinsics.areEqual(packName, presenter.defaultPackName) ? "custom_icon_default_pack" : "custom_icon_different_pack";
            AnalyticsManager.logEvent(presenter.analyticsManager, eventName, null, 2);
            CustomIconItem customItem = new CustomIconItem(presenter.iconPackManager,
                    new ResourceResolver(presenter.context, packResources, packName), item);
            customItem.show();
        } else if (Intrinsics.areEqual(packName, presenter.defaultPackName) && (item instanceof ShortcutItem)) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            boolean customIcon = (shortcutItem.getFlags() & 0x40) == 64;
            if (customIcon) {
                presenter.iconPackManager.applyIconToItem(item, null);
                AnalyticsManager.logEvent(presenter.analyticsManager, "reset_custom_icon", null, 2);
            }
        } else {
            // Any other package whose resources can't be loaded is stored by name as an
            // IconResource for the item.
            presenter.iconPackManager.applyIconToItem(item, new IconResource(packName));
        }
    }

    /**
     * Wraps the drawable in a ChipDrawable, coloured from the theme attribute
     * primaryColorThinAgainstWhite of the given context and with white from the presenter's
     * context; getColor yields 0 if the attribute is unset.
     */
    public static final Drawable createThemedDrawable(CustomIconPresenter presenter, Context context, Drawable drawable) {
        Objects.requireNonNull(presenter);
        TypedArray array = context.obtainStyledAttributes(
                new int[]{R.attr.primaryColorThinAgainstWhite});
        try {
            return new ChipDrawable(context, drawable, array.getColor(0, 0), ContextCompat.getColor(presenter.context, R.color.white), 0.0F, 16);
        } finally {
            // Recycling in finally releases the TypedArray even when building the chip throws.
            array.recycle();
        }
    }
}
