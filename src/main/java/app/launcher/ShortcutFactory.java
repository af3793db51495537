/*
 * Turns Sesame bridge shortcuts, platform shortcut records read through ShortcutSource, and
 * intents carrying the platform's shortcut extras into StoredShortcutRow records, and renders
 * their icons. Each builder fills the row's text fields, stamps the label with CacheStamper, picks
 * a user serial and a ConfigStore id via queryId, then calls bindIcon. bindIcon picks a drawable
 * by the row's kind, badges it for the current user and stores the rendered bytes. It then hands
 * off to applyIcon, which either keeps a custom icon or stores an icon-pack version. All
 * collaborators come from Koin on first use.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.os.UserHandle;

import dralalio.launcher.R;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.util.EntityException;
import dralalio.launcher.util.SwitchCaseException;

import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import ninja.sesame.lib.bridge.v1.SesameShortcut;
import ninja.sesame.lib.bridge.v1.ShortcutAction;
import androidx.core.content.ContextCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class ShortcutFactory implements KoinComponent {

    /**
     * Each dependency is resolved on first access. SYNCHRONIZED mode means concurrent first
     * accesses share one resolution.
     */
    public final Lazy context = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ContextProvider(this, null, null));
    public final Lazy preferences = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PreferencesProvider(this, null, null));
    public final Lazy database = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DatabaseProvider(this, null, null));
    public final Lazy settings = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SettingsTypeProvider(this, null, null));
    public final Lazy iconUtils = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new IconUtilsProvider(this, null, null));
    public final Lazy textFormatter = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new TextFormatterProvider(this, null, null));
    public final Lazy iconLoader = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new IconLoaderProvider(this, null, null));
    /**
     * Runs during construction, so creating a factory already resolves IconShapeManager. This
     * works because field initializers run in textual order and the iconUtils Lazy is created on
     * an earlier line. The value then serves as the reshape flag for the first badging pass in
     * bindIcon and for the icon-pack call in applyIcon.
     */
    public final boolean adaptiveIcons = getIconUtils().shouldReshapeNonAdaptiveIcons();
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public final IconShapeManager getIconUtils() {
        return (IconShapeManager) this.iconUtils.getValue();
    }

    public final IconLoader getIconLoader() {
        return (IconLoader) this.iconLoader.getValue();
    }

    public final IconLoader2 getPackageResources() {
        return getIconUtils().getIconPackInstance();
    }

    public final SettingsProviderType getSettings() {
        return (SettingsProviderType) this.settings.getValue();
    }

    public final Context getContext() {
        return (Context) this.context.getValue();
    }

    public final CacheStamper getTextFormatter() {
        return (CacheStamper) this.textFormatter.getValue();
    }

    /**
     * Builds a row for a Sesame shortcut. Bit 8 of mask replaces kind with 0. The type
     * "appComponent" is rejected with EntityException. The id lookup uses mask 8, so queryId
     * receives the current user serial instead of the 0 passed here.
     */
    public static StoredShortcutRow buildFromSesame(ShortcutFactory factory, SesameShortcut shortcut, AppEntry app, ShortcutAction intent, int kind, int mask) {
        if ((mask & 8) != 0) {
            kind = 0;
        }
        int i2 = kind;
        if (Intrinsics.areEqual(shortcut.type, "appComponent")) {
            throw new EntityException("Shortcut is an app", null, 2);
        }
        String packageName = shortcut.packageName;
        ComponentName unflattenFromString = shortcut.componentName != null ? ComponentName.unflattenFromString(shortcut.componentName) : null;
        String className = unflattenFromString != null ? unflattenFromString.getClassName() : null;
        int queryShortcutId = queryShortcutId(factory, app, packageName, className, 0L, 8);
        // Only the quickSearch, tempDeepLink and suggestion types count as quick. These get a
        // capitalized label and tag 258 instead of 2.
        boolean isQuick = !Intrinsics.areEqual(shortcut.type, "quickSearch") && !Intrinsics.areEqual(shortcut.type, "tempDeepLink") && !Intrinsics.areEqual(shortcut.type, "suggestion") ? false : true;
        String plainLabel = shortcut.plainLabel;
        String firstLetter;
        // Upper-cases a lowercase first char with the default locale. For example, "maps" becomes
        // "Maps". If that produces several chars, the tail is lower-cased, so "ß" turns into "Ss".
        // A single char equal to its ROOT upper case is replaced by the title-case form. Other
        // first chars and empty labels stay as they are.
        if (isQuick && plainLabel.length() > 0) {
            StringBuilder append = new StringBuilder();
            char charAt = plainLabel.charAt(0);
            if (Character.isLowerCase(charAt)) {
                Locale locale = Locale.getDefault();
                firstLetter = String.valueOf(charAt).toUpperCase(locale);
                if (firstLetter.length() > 1) {
                    firstLetter = charAt != 329 ? firstLetter.charAt(0) + firstLetter.substring(1).toLowerCase(Locale.ROOT) : firstLetter;
                } else if (Intrinsics.areEqual(firstLetter, String.valueOf(charAt).toUpperCase(Locale.ROOT))) {
                    firstLetter = String.valueOf(Character.toTitleCase(charAt));
                }
            } else {
                firstLetter = String.valueOf(charAt);
            }
            plainLabel = append.append(firstLetter + plainLabel.substring(1)).toString();
        }
        // The id lookup above has already run with a null package, which makes queryId skip its
        // package steps. Only the stored field gets the empty string.
        if (packageName == null) {
            packageName = "";
        }
        long currentSerial = factory.getSettings().getCurrentSerial();
        String stamp = CacheStamper.stampWith(factory.getTextFormatter(), plainLabel, false, 2);
        String uri = intent.intent.toUri(0);
        String uri2 = shortcut.iconUri == null ? null : shortcut.iconUri.toString();
        String str2 = shortcut.type;
        // Bit 256 tells bindIcon to draw a search glyph. Both values include bit 2, which
        // applyIcon needs before it builds an icon-pack version.
        int i3 = isQuick ? 258 : 2;
        StoredShortcutRow shortcutInfo = new StoredShortcutRow(i2, packageName, className, currentSerial, str2, uri, "", plainLabel, null, stamp, i3, null, 0, System.currentTimeMillis(), 2, queryShortcutId, queryShortcutId, 0, uri2, null, 0, 1704192);
        factory.bindIcon(shortcutInfo, null);
        return shortcutInfo;
    }

    /**
     * Builds a row from a platform shortcut record, with its serial taken from the record's user
     * id. Bit 8 of mask replaces kind with 0. The ConfigStore id is looked up only when refId is
     * true; otherwise it is 0. shortcutId holds getTitle() and title holds getShortcutId(). The
     * label is stored only when it differs from shortcutId; otherwise it becomes null.
     */
    public static StoredShortcutRow build(ShortcutFactory factory, ShortcutSource shortcut, boolean refId, AppEntry app, int kind, int mask) {
        int i = (mask & 8) != 0 ? 0 : kind;
        long serialForId = factory.getSettings().getSerialForId(shortcut.getUserId());
        CharSequence label = shortcut.getLabel();
        String charSequence = label == null ? null : label.toString();
        String shortcutId = shortcut.getTitle();
        String packageName = shortcut.getPackage();
        ComponentName component = shortcut.getComponent();
        String className = component == null ? null : component.getClassName();
        int queryId = refId ? factory.queryId(null, packageName, className, serialForId) : 0;
        String title = shortcut.getShortcutId();
        String stampWith = CacheStamper.stampWith(factory.getTextFormatter(), shortcutId, false, 2);
        if (Intrinsics.areEqual(shortcutId, charSequence)) {
            charSequence = null;
        }
        Set<String> categories = shortcut.getCategories();
        // Categories and intents are joined one per line with no limit. An empty collection gives
        // "" without calling joinToString.
        String categoryText = categories.isEmpty() ? "" : CollectionsKt.joinToString(categories, "\n", "", "", -1, "...", CategoryJoinTransform.INSTANCE);
        Intent[] intents = shortcut.getIntents();
        String intentText = intents.length == 0 ? "" : ArraysKt.joinToString(intents, "\n", "", "", -1, "...", IntentJoinTransform.INSTANCE);
        // The flags combine record state: pinned 4, disabled 8, deleted 16, dynamic 2, immutable
        // 32. For example, a pinned, enabled, dynamic shortcut gets 4|2 = 6, and the same shortcut
        // disabled gets 14.
        StoredShortcutRow shortcutInfo = new StoredShortcutRow(i, packageName, className, serialForId, title, intentText, categoryText, shortcutId, null, stampWith, (shortcut.isPinned() ? 4 : 0) | (shortcut.isEnabled() ? 0 : 8) | (shortcut.isDeleted() ? 16 : 0) | (shortcut.isDynamic() ? 2 : 0) | (shortcut.isImmutable() ? 32 : 0), null, 0, shortcut.getUpdateTime(), 0, queryId, queryId, 0, null, charSequence, shortcut.getRank(), 135424);
        factory.bindIcon(shortcutInfo, shortcut);
        return shortcutInfo;
    }

    /**
     * Builds a row from the shortcut extras of an intent. Bit 2 of mask replaces kind with 0. When
     * present, the launch-intent, icon-resource and icon extras must be an Intent, a
     * ShortcutIconResource and a Bitmap; otherwise EntityException is thrown, as it is for a
     * missing launch intent or name.
     */
    public static StoredShortcutRow fromIntent(ShortcutFactory factory, Intent intent, int kind, int mask) {
        int i = (mask & 2) != 0 ? 0 : kind;
        Parcelable parcelableExtra = intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        if ((parcelableExtra != null && !Intent.class.isInstance(parcelableExtra)) || ((parcelableExtra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE")) != null && !Intent.ShortcutIconResource.class.isInstance(parcelableExtra))) {
            throw new EntityException("shortcut intent invalid", null, 2);
        }
        parcelableExtra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
        if (parcelableExtra != null && !Bitmap.class.isInstance(parcelableExtra)) {
            throw new EntityException("shortcut intent invalid", null, 2);
        }
        Intent intent2 = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        if (intent2 == null) {
            throw new EntityException("launch intent null", null, 2);
        }
        ComponentName component = intent2.getComponent();
        String packageName = component == null ? null : component.getPackageName();
        if (packageName == null) {
            packageName = intent2.getPackage();
        }
        Parcelable parcelableExtra2 = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
        Drawable drawable;
        String iconResourceName;
        // An inline bitmap takes precedence over an icon resource. The resource is loaded from the
        // owning app's Resources, and any exception there just leaves drawable null.
        if (parcelableExtra2 instanceof Bitmap) {
            drawable = new BitmapIconDrawable((Bitmap) parcelableExtra2);
            iconResourceName = null;
        } else {
            Parcelable parcelableExtra3 = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
            if (parcelableExtra3 instanceof Intent.ShortcutIconResource) {
                Intent.ShortcutIconResource shortcutIconResource = (Intent.ShortcutIconResource) parcelableExtra3;
                iconResourceName = shortcutIconResource.resourceName;
                IconLoader2 packageResources = factory.getPackageResources();
                Objects.requireNonNull(packageResources);
                drawable = null;
                try {
                    Resources resourcesForApplication = packageResources.packageManager.getResourcesForApplication(shortcutIconResource.packageName);
                    drawable = resourcesForApplication.getDrawableForDensity(resourcesForApplication.getIdentifier(shortcutIconResource.resourceName, null, null), 0, null);
                } catch (Exception unused) {
                }
                // On Android O and later, an adaptive icon is flattened to a bitmap. If flattening
                // gives null, the drawable is dropped.
                if (SdkLevel.isAtLeastO && (drawable instanceof AdaptiveIconDrawable)) {
                    Bitmap adaptiveBitmap = IconShapeManager.Companion.drawableToBitmap(drawable);
                    drawable = adaptiveBitmap == null ? null : new BitmapIconDrawable(adaptiveBitmap);
                }
            } else {
                drawable = null;
                iconResourceName = null;
            }
        }
        // When no bitmap results, the row gets null bytes and size 0.
        Bitmap drawableToBitmap = IconShapeManager.Companion.drawableToBitmap(drawable);
        IconBytes iconBytes = drawableToBitmap == null ? null : new IconBytes(drawableToBitmap);
        long currentSerial = factory.getSettings().getCurrentSerial();
        String stringExtra = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        if (stringExtra == null) {
            throw new EntityException("shortcut doesn't have a label", null, 2);
        }
        // Mask 12 nulls className and substitutes the current serial. With app also null, queryId
        // either searches by package key alone or returns 0 for a null package.
        int queryShortcutId = queryShortcutId(factory, null, packageName, null, 0L, 12);
        // The flag is added to the intent taken from the extras before serializing it, so the
        // stored URI includes it.
        intent2.addFlags(0x10000000);
        String uri;
        try {
            uri = intent2.toUri(0);
            if (packageName == null) {
                packageName = "";
            }
        } catch (Exception unused2) {
            throw new EntityException("shortcut intent couldn't be serialized.", null, 2);
        }
        String stampWith = CacheStamper.stampWith(factory.getTextFormatter(), stringExtra, false, 2);
        byte[] bytes = iconBytes == null ? null : (byte[]) iconBytes.bytes;
        int size = iconBytes == null ? 0 : iconBytes.size;
        long currentTimeMillis = System.currentTimeMillis();
        StoredShortcutRow shortcutInfo = new StoredShortcutRow(i, packageName, null, currentSerial, "", uri, "", stringExtra, null, stampWith, 2, bytes, size, currentTimeMillis, 1, queryShortcutId, queryShortcutId, 0, iconResourceName, null, 0, 1704192);
        factory.bindIcon(shortcutInfo, null);
        return shortcutInfo;
    }

    /**
     * Chooses a drawable by kind. Kind 0 uses the ShortcutSource at the icon manager's density,
     * kind 1 a resource id, and kind 2 a search glyph when bit 256 is set, else a non-"open"
     * action icon, else a URI icon. Kind 3 uses a folder chip tinted with the row's color, and any
     * other kind throws SwitchCaseException. A null drawable falls back to a link glyph. The
     * drawable is badged for the current user, then badged again with both flags off to produce
     * renderedIconBytes and iconSize. Finally, applyIcon updates iconBytes.
     */
    public final void bindIcon(StoredShortcutRow shortcut, ShortcutSource parcelableIcon) {
        Drawable drawable;
        UserHandle currentUserHandle = getSettings().getCurrentUserHandle();
        switch (shortcut.kind) {
            case 0:
                drawable = parcelableIcon == null ? null : parcelableIcon.getDrawable(getIconUtils().getDensityDpi());
                break;
            case 1:
                drawable = IconShapeManager.Companion.fromResource(shortcut.iconResId);
                break;
            case 2:
                String packageName = shortcut.packageName;
                boolean isQuickSearch = false;
                if ((shortcut.tagInstance & 256) == 256) {
                    isQuickSearch = true;
                }
                if (isQuickSearch) {
                    drawable = getIconLoader().getDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_24dp), packageName);
                } else if (shortcut.action.length() > 0 && !Intrinsics.areEqual(shortcut.action, "open")) {
                    drawable = getIconLoader().getActionDrawable(shortcut.action, packageName);
                } else {
                    String dimension = shortcut.readDimensionCompat;
                    drawable = getIconLoader().getIconForUri(dimension != null ? Uri.parse(dimension) : null, shortcut.needsBadge, packageName);
                }
                break;
            case 3:
                int color = shortcut.color;
                int background = ContextCompat.getColor(getContext(), R.color.background_light);
                Drawable folder = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_filled_with_padding_36dp);
                folder.setTint(color);
                drawable = new ChipDrawable(getContext(), new ChipConfig(folder, 8, 3, 3, ContextCompat.getColor(getContext(), R.color.shadow_light), 1.0f, false), 0, background, 1.0f, 4);
                break;
            default:
                throw new SwitchCaseException(shortcut.kind);
        }
        if (drawable == null) {
            drawable = getIconLoader().getDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_link_diagonal), shortcut.packageName);
        }
        Bitmap badgedBitmap = getPackageResources().getBadgedBitmap(drawable, currentUserHandle, this.adaptiveIcons, true);
        BitmapIconDrawable bitmapIconDrawable = new BitmapIconDrawable(badgedBitmap);
        IconLoader2 packageResources = getPackageResources();
        IconBytes iconBytes = new IconBytes(packageResources.getBadgedBitmap(bitmapIconDrawable, currentUserHandle, false, false));
        shortcut.renderedIconBytes = (byte[]) iconBytes.bytes;
        shortcut.iconSize = iconBytes.size;
        applyIcon(shortcut, bitmapIconDrawable);
    }

    /**
     * A row with bit 64 keeps its custom iconBytes untouched. Without bit 2, iconBytes is cleared.
     * With bit 2, a null icon changes nothing; otherwise the icon goes through the loaded icon
     * pack for the row's package, user and iconPackName, and its badged bytes are stored. iconSize
     * is never set here.
     */
    public final void applyIcon(StoredShortcutRow shortcut, Drawable icon) {
        boolean hasCustomIcon = false;
        if ((shortcut.tagInstance & 64) == 64) {
            hasCustomIcon = true;
        }
        if (hasCustomIcon) {
            return;
        }

        if (!((shortcut.tagInstance & 2) == 2)) {
            shortcut.iconBytes = null;
        } else {
            if (icon == null) {
                return;
            }
            IconPack iconPacks = getIconUtils().loadIconPack();
            Drawable icon2 = getPackageResources().loadIconWithProvider(icon, shortcut, iconPacks, new ChangeItem(shortcut.packageName, getSettings().getUserHandle(shortcut.userHandleId)), shortcut.iconPackName, this.adaptiveIcons);
            IconBytes iconBytes = new IconBytes(getPackageResources().getBadgedBitmap(icon2, getSettings().getCurrentUserHandle(), false, false));
            shortcut.iconBytes = (byte[]) iconBytes.bytes;
        }
    }

    /**
     * A non-null parcelableIcon sets bit 64 and stores its bytes and size. A null one clears bit
     * 64, and a row that had a custom icon is re-rendered. That re-render must come after the
     * clear, or applyIcon would keep the old custom bytes. Kind 0 rows on Android N MR1 and later
     * fetch their live shortcut through intentLookup; other rows pass no source. With no old or
     * new custom icon, nothing changes.
     */
    public final void updateIcon(StoredShortcutRow shortcut, IconBytes parcelableIcon, ShortcutLookup intentLookup) {
        int i = shortcut.tagInstance;
        boolean hasNewIcon = false;
        boolean hadCustomIcon = (i & 64) == 64;
        if (parcelableIcon != null) {
            hasNewIcon = true;
        }
        if (hasNewIcon) {
            i = shortcut.tagInstance | 64;
        } else {
            i = shortcut.tagInstance & -65;
        }
        shortcut.tagInstance = i;
        if (hasNewIcon) {
            shortcut.iconBytes = (byte[]) parcelableIcon.bytes;
            shortcut.iconSize = parcelableIcon.size;
        } else if (hadCustomIcon) {
            bindIcon(shortcut, (shortcut.kind == 0 && SdkLevel.isAtLeastNMr1 ? intentLookup.queryShortcut(shortcut.packageName, getSettings().getUserHandle(shortcut.userHandleId), shortcut.className) : null));
        }
    }

    /**
     * Tries three lookups in order: the app entry's package and class at the serial of the app's
     * user, then an exact package and class match at serial, then the first id stored under the
     * package key. It returns 0 when nothing matches, or early when packageName is null and the
     * app step found nothing.
     */
    public final int queryId(AppEntry app, String packageName, String className, long serial) {
        ConfigStore configStore = ((Database) this.database.getValue()).getConfigStore();
        if (app != null) {
            ItemInfo findEntry = configStore.findEntry(app.getPackageName(), app.getClassName(), getSettings().getSerialForPackage(app.user));
            if (findEntry != null) {
                return findEntry.id;
            }
        }
        if (packageName == null) {
            return 0;
        }
        if (className != null) {
            ItemInfo findEntry2 = configStore.findEntry(packageName, className, serial);
            if (findEntry2 != null) {
                return findEntry2.id;
            }
        }
        int[] ids = configStore.getIdsForKey(packageName, serial);
        Integer first = ids.length == 0 ? null : ids[0];
        return first != null ? first.intValue() : 0;
    }

    // Calls queryId, substituting null or the current serial for every argument whose bit is set in mask.
    public static int queryShortcutId(ShortcutFactory factory, AppEntry app, String packageName, String className, long serial, int mask) {
        return factory.queryId((mask & 1) != 0 ? null : app, (mask & 2) != 0 ? null : packageName, (mask & 4) != 0 ? null : className,
                (mask & 8) != 0 ? factory.getSettings().getCurrentSerial() : serial);
    }

    /**
     * Copies state between two rows, which must both be kind 0 or IllegalArgumentException is
     * thrown. userId, timestamp, version and extraData are always copied. Source bits 32, 64, 128
     * and 512 are ORed in, so target bits are never cleared. For example, source tag 66 and target
     * tag 4 give 68. Icon bytes and size follow only with bit 64, and needsBadge and badgeOverlay
     * only with bit 128.
     */
    public final void copyShortcut(StoredShortcutRow from, StoredShortcutRow to) {
        if (!(from.kind == 0 && to.kind == 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int i = from.tagInstance;
        to.userId = from.userId;
        to.timestamp = from.timestamp;
        to.version = from.version;
        to.tagInstance |= i & 32;
        boolean copyBadge = true;
        to.tagInstance |= i & 64;
        to.tagInstance |= i & 128;
        to.tagInstance |= i & 512;
        if ((i & 64) == 64) {
            to.iconBytes = from.iconBytes;
            to.iconSize = from.iconSize;
        }
        if ((i & 128) != 128) {
            copyBadge = false;
        }
        if (copyBadge) {
            to.needsBadge = from.needsBadge;
            to.badgeOverlay = from.badgeOverlay;
        }
        to.extraData = from.extraData;
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
