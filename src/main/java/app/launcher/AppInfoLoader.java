/*
 * Builds ItemInfo records for launcher activities. createItem reads the package, user, category,
 * version and system flags, then fills in the label and icon. refreshItem rebuilds an item and
 * carries chosen state over from a cached copy. loadIcon and ensureIcon render icon bytes through
 * the icon pack instance. If the label or icon step fails, createItem throws EntityException
 * instead of returning a partial item.
 */
package app.launcher;

import kotlin.collections.CollectionsKt;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;

import dralalio.launcher.savesystem.Database;
import dralalio.launcher.util.EntityException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class AppInfoLoader {

    public final UserProfiles profiles;

    public final CacheStamper labelMap;

    public final AppCategoryResolver categoryResolver;

    public final PurchaseManager prefs;

    public final long userSerial;

    public final PackageManager packageManager;

    public final IconPack userData;

    /**
     * Captured once at construction; each created item is stamped with it, and refreshItem uses
     * its low five bits for a periodic purchase check.
     */
    public final long loadTime;

    public final IconLoader2 settingsFlags;

    public final boolean showHidden;

    public AppInfoLoader(Context context, UserProfiles profiles, CacheStamper labelMap, IconShapeManager iconShapeManager, AppCategoryResolver categoryResolver, PurchaseManager purchaseManager, Database database, long userSerial) {
        this.profiles = profiles;
        this.labelMap = labelMap;
        this.categoryResolver = categoryResolver;
        this.prefs = purchaseManager;
        this.userSerial = userSerial;
        this.packageManager = context.getPackageManager();
        this.userData = iconShapeManager.loadIconPack();
        if (this.userData != null) {
            String iconPackName = this.userData.packageName;
        }

        this.loadTime = System.currentTimeMillis();
        this.settingsFlags = iconShapeManager.getIconPackInstance();
        // Read once and passed unchanged to every renderIcon call.
        this.showHidden = iconShapeManager.shouldReshapeNonAdaptiveIcons();

    }

    /**
     * Builds a new item with the given id; when includeFlags is false, categoryFlags stays 0.
     * Throws EntityException code 2 if fillLabel or ensureIcon reports failure.
     */
    public final ItemInfo createItem(LauncherActivityInfo info, int id, boolean includeFlags) {
        ApplicationInfo applicationInfo = info.getApplicationInfo();
        ComponentName componentName = info.getComponentName();
        info.getComponentName();
        UserHandle user = info.getUser();
        // The serial comes from the activity's own user, not from the loader's userSerial field.
        long userSerial = this.profiles.getUserSerial(user);
        long categoryFlags;
        if (includeFlags) {
            // Maps the application category to its flag bit
            long category = 1L;
            // ApplicationInfo.category values map to single bits: game (0) keeps 1, audio 16,
            // video 32, image 128, social 4, news 8, maps 524288, productivity 2; undefined or
            // unknown values give 0.
            if (SdkChecks.hasAppCategory) {
                switch (applicationInfo.category) {
                    case 0:
                        break;
                    case 1:
                        category = 16L;
                        break;
                    case 2:
                        category = 32L;
                        break;
                    case 3:
                        category = 128L;
                        break;
                    case 4:
                        category = 4L;
                        break;
                    case 5:
                        category = 8L;
                        break;
                    case 6:
                        category = 524288L;
                        break;
                    case 7:
                        category = 2L;
                        break;
                    default:
                        category = 0L;
                        break;
                }
            } else if ((applicationInfo.flags & 0x2000000) != 0x2000000) {
                category = 0L;
            }
            // A per-package override from the resolver's cache is ORed in; e.g. override 4 on an
            // image app (128) gives 132, and a missing entry adds nothing.
            Long override = (Long) ((Map) categoryResolver.flagCache.getValue())
                    .get(applicationInfo.packageName);
            categoryFlags = (override == null ? 0L : override.longValue()) | category;
        } else {
            categoryFlags = 0L;
        }

        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        long loadTime2 = this.loadTime;
        long firstInstallTime = info.getFirstInstallTime();
        PackageManager packageManager = this.packageManager;
        String packageName2 = componentName.getPackageName();
        long versionCode = 0L;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName2, 0);
            // API 28 added getLongVersionCode; older releases only offer the int versionCode.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // an unknown package keeps version code 0
        }

        // The same loadTime fills two time slots, so all items from one loader share that stamp.
        ItemInfo itemInfo = new ItemInfo(id, packageName, className, userSerial, 0,
                0, versionCode, firstInstallTime, loadTime2, loadTime2, 0, 0,
                categoryFlags, 0);

        if (!fillLabel(info, itemInfo)) {
            throw new EntityException("no label", null, 2);
        }

        if (!ensureIcon(info, itemInfo)) {
            throw new EntityException("no icon", null, 2);
        }

        ApplicationInfo appInfo = info.getApplicationInfo();
        int appFlags = appInfo.flags;
        boolean system = (appFlags & 1) == 1;
        boolean external = (appFlags & 0x40000) == 0x40000;
        boolean suspended = SdkChecks.hasSuspendedFlag && (appFlags & 0x40000000) != 0;
        boolean quietMode = profiles.getUserChecker().isQuietMode(info.getUser());

        // Replaces any bits set earlier with FLAG_SYSTEM (8), FLAG_EXTERNAL_STORAGE (2),
        // FLAG_SUSPENDED where supported (128) and quiet mode (1024); e.g. a system app in a quiet
        // profile gets 8|1024 = 1032.
        itemInfo.flags = (system ? 8 : 0)
                | (external ? 2 : 0)
                | (suspended ? 128 : 0)
                | (quietMode ? 1024 : 0);

        return itemInfo;
    }

    /**
     * Returns false without touching the item when its bit 0x20 is set. Otherwise it stores the
     * raw label plus a normalized copy, and a null label becomes the empty string.
     */
    public final boolean fillLabel(LauncherActivityInfo info, LabeledItem item) {
        int customLabel = item.getFlags() & 0x20;
        boolean filled = true;
        if (customLabel != 32) {
            CharSequence label = info.getLabel();
            String text;
            if (label == null || (text = label.toString()) == null) {
                text = "";
            }
            String normalized = CacheStamper.normalize(labelMap, text, false, 2);
            item.setLabel(text);
            item.setNormalizedLabel(normalized);
        } else {
            filled = false;
        }
        return filled;
    }


    /** The same as refreshItem, under the name the package-change task (AppShortcutLoader) uses. */
    public final ItemInfo buildItem(LauncherActivityInfo info, ItemInfo cachedItem, boolean forceFlags) {
        return refreshItem(info, cachedItem, forceFlags);
    }

    /**
     * Rebuilds an item with id 0 and copies state from cachedItem, which may be null. Category
     * bits are recomputed only if forced, if there is no cache, or if the cache has bit 0x100 or
     * 0x200. Otherwise they stay 0 and the cached icon URI and hash are reused.
     */
    public final ItemInfo refreshItem(LauncherActivityInfo info, ItemInfo cachedItem, boolean forceFlags) {
        boolean hasPinnedFlags = cachedItem != null && (cachedItem.flags & 0x300) != 0;
        boolean includeFlags = forceFlags || cachedItem == null || hasPinnedFlags;

        ItemInfo itemInfo = createItem(info, 0, includeFlags);
        if (cachedItem != null) {
            // 0x1875 is bits 1, 4, 16, 32, 64, 2048 and 4096; these cached markers survive, while
            // the system, external, suspended and quiet bits come fresh from createItem.
            itemInfo.flags |= cachedItem.flags & 0x1875;
            itemInfo.sortKey = cachedItem.sortKey;
            itemInfo.extraData = cachedItem.extraData;
            itemInfo.badge = cachedItem.badge;

            if (!includeFlags) {
                itemInfo.iconUri = cachedItem.iconUri;
                itemInfo.iconHash = cachedItem.iconHash;
            }

            int cachedFlags = cachedItem.flags;
            // Bit 256 keeps the cached lastUpdated value.
            if ((cachedFlags & 256) == 256) {
                itemInfo.lastUpdated = cachedItem.lastUpdated;
            }

            if ((cachedFlags & 32) == 32) {
                itemInfo.title = cachedItem.getTitle();
                itemInfo.subtitle = cachedItem.getSubtitle();
            }

            // True when loadTime is a multiple of 32 ms; it then forces the check even for items
            // without bit 1.
            boolean periodicCheck = (this.loadTime & 0x1FL) == 0L;
            if ((cachedItem.flags & 1) == 1 || periodicCheck) {
                // The label length bounds the retries: at most length + 1 passes with a 300 ms
                // sleep after each masked pass. For "Mail" that is 5 passes, blocking about 1.5 s.
                int length = itemInfo.label.length();
                if (length >= 0) {
                    int attempt = 0;
                    // Re-checks the purchases and retries after a short pause while the mask applies
                    while (true) {
                        int next = attempt + 1;
                        boolean applyMask = false;
                        // The mask applies when the purchase state is enabled and no cached
                        // purchase has a SKU of 32 or more characters; an empty purchase list also
                        // applies it.
                        if (prefs.getState().enabled) {
                            PurchaseManager purchaseManager = prefs;
                            Iterable items = purchaseManager.proCache.getItems();
                            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                            Iterator it = items.iterator();
                            while (it.hasNext()) {
                                arrayList.add(((Purchase2) it.next()).sku);
                            }
                            boolean noLongSku = true;
                            if (!arrayList.isEmpty()) {
                                Iterator it2 = arrayList.iterator();
                                while (it2.hasNext()) {
                                    String sku = (String) it2.next();
                                    if (sku != null && sku.length() >= 32) {
                                        noLongSku = false;
                                        break;
                                    }
                                }
                            }
                            if (noLongSku) {
                                applyMask = true;
                            }
                        }

                        int flags = itemInfo.flags;
                        // 0x815 is bits 1, 4, 16 and 2048; they are set while the mask applies,
                        // and clearing them ends the loop.
                        itemInfo.flags = applyMask ? flags | 0x815 : flags & ~0x815;
                        if (!applyMask) {
                            break;
                        }
                        try {
                            Thread.sleep(300L);
                            if (attempt == length) {
                                break;
                            }
                            attempt = next;
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }

            // Bit 64 means the cached icon came from a decoder, so its bytes replace the freshly
            // rendered ones.
            if ((cachedItem.flags & 64) == 64) {
                itemInfo.iconBytes = cachedItem.iconBytes;
            }
        }
        return itemInfo;
    }

    /**
     * Sets bit 0x40 when a decoder is given and clears it otherwise, then renders with the loaded
     * icon pack. If the result or its data is null, it returns false and leaves the bytes and
     * color unchanged, but the 0x40 change remains.
     */
    public final boolean loadIcon(LauncherActivityInfo activity, ItemInfo item, IconChoice decoder) {
        boolean hasDecoder = decoder != null;

        item.flags = hasDecoder ? item.flags | 0x40 : item.flags & ~0x40;
        IconBytes rendered = settingsFlags.renderIcon(activity, item, this.userData, decoder, this.showHidden);

        if (rendered == null) {
            return false;
        } else {
            byte[] bytes = (byte[]) rendered.data;
            if (bytes == null) {
                return false;
            } else {
                item.iconBytes = bytes;
                item.color = rendered.color;
                return true;

            }
        }
    }

    /**
     * Bit 64 counts as done and skips rendering; otherwise it renders with no decoder, which also
     * clears that bit.
     */
    public final boolean ensureIcon(LauncherActivityInfo info, ItemInfo item) {
        if ((item.flags & 64) == 64) {
            return true;
        }
        return loadIcon(info, item, null);
    }

}
