/*
 * Wraps one launcher activity as a list entry, copying times, sizes, flag bits and category bits
 * from an ItemData record and deriving yes/no checks from bit masks over those flags. Two lazily
 * built intents are cached per instance: a launcher intent reused on each launch, and an app-usage
 * settings intent that may be null. Launching uses either that cached intent or the shortcut
 * helper's launcherApps, chosen by canSetSourceBounds, which is fixed at construction. Other
 * callbacks open the app's details screen, request an uninstall, build an icon from icon-pack
 * bytes with an optional color filter, or copy the fields into an ItemSnapshot.
 */
package app.launcher;

import androidx.core.content.ContextCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import dralalio.launcher.R;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AppItem extends ListItem {
    public final AppEntry activity;
    public final int flags;
    public final long firstInstallTime;
    public final long lastUpdateTime;
    public final long dataSize;
    public final long cacheSize;
    public final boolean isDisabled;
    public final Lazy launchIntent;
    public final Lazy usageSettingsIntent;
    public final long categoryFlags;
    public final boolean canSetSourceBounds;

    public AppItem(IconContext iconContext, ItemData itemData) {
        // The normalized label is computed twice, once for the base class and once for the
        // ItemTextHelper; the key pairs the record id with 0.
        super(iconContext, new ChangeItem(itemData.getPackageName(), iconContext.registry.getIconRegistry(itemData.getUserSerial())), new AppKey(itemData.getId(), 0), itemData.displayLabel(), itemData.displayNormalizedLabel(), itemData.getSortKey(), new ItemTextHelper(itemData.displayNormalizedLabel()), itemData.getRank());
        // Built from this.changeItem, which the superclass constructor set from the package name
        // and the user's icon registry, so this line must follow super.
        this.activity = new AppEntry(this.changeItem, itemData.getClassName());
        this.flags = itemData.getFlags();
        this.firstInstallTime = itemData.getInstallTime();
        this.lastUpdateTime = itemData.getLastModified();
        this.dataSize = itemData.getDataSize();
        this.cacheSize = itemData.getCacheSize();
        // Read from bit 8 of the same raw flags stored above; for example, flags 9 gives true and
        // flags 6 gives false.
        this.isDisabled = (itemData.getFlags() & 8) != 0;
        // Neither intent is built here; LazyKt.lazy defers each factory until the first getValue
        // call, after which the same object is returned.
        this.launchIntent = LazyKt.lazy(new LaunchIntentFactory());
        this.usageSettingsIntent = LazyKt.lazy(new UsageSettingsIntentFactory());
        this.categoryFlags = itemData.getCategoryFlags();
        // Decided once from the activity entry's user; onAction uses it to choose its launch path.
        this.canSetSourceBounds = iconContext.registry.listOfNonEmpty(activity.user);
    }

    @Override
    public boolean isAllowed() {
        // Returns false when either bit of mask 768 (256 or 512) is set; for example, flags 256
        // gives false and flags 64 gives true. isEditable and isEnabledForSwipe return this same
        // result.
        return (this.flags & 768) == 0;
    }

    @Override
    public boolean isEditable() {
        return isAllowed();
    }

    @Override
    public boolean isEnabledForSwipe() {
        return isAllowed();
    }

    @Override
    public boolean isFolder() {
        // True whenever bit 8 is clear, so this is the negation of isDisabled.
        return !this.isDisabled;
    }

    public final boolean isNotEphemeral() {
        // True unless bit 4096 is set; other bits don't matter, so flags 4097 gives false.
        return (this.flags & 4096) != 4096;
    }

    @Override
    public boolean isDraggable() {
        // Needs bit 64 itself; flags 192 gives true, flags 128 gives false.
        return (this.flags & 64) == 64;
    }

    /**
     * Runs at most once per AppItem, through launchIntent's lazy value.
     */
    public final class LaunchIntentFactory extends Lambda implements Function0 {
        public LaunchIntentFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            AppItem item = AppItem.this;
            Objects.requireNonNull(item);
            // The launch intent is built once through the lazy value and reused on every launch;
            // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED brings an existing task forward instead of
            // stacking a new copy.
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(item.activity.component).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
    }

    /**
     * Backs usageSettingsIntent; the result, including null, is computed once and cached by the
     * lazy wrapper.
     */
    public final class UsageSettingsIntentFactory extends Lambda implements Function0 {
        public UsageSettingsIntentFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            Intent result = null;
            // Below Q the factory returns null without querying the package manager.
            if (SdkChecks.atLeastQ) {
                boolean laterRelease = SdkChecks.laterRelease;
                // FLAG_ACTIVITY_NEW_TASK is needed because the launch may come from a
                // non-activity context.
                Intent intent = new Intent(Settings.ACTION_APP_USAGE_SETTINGS).putExtra(Intent.EXTRA_PACKAGE_NAME, AppItem.this.activity.packageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager packageManager = AppItem.this.context.getPackageManager();
                // Queried with no flag bits; an empty list skips the loop and leaves the result
                // null.
                List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
                // Only offer the intent when some resolving activity's application reports flags
                if (!queryIntentActivities.isEmpty()) {
                    Iterator<ResolveInfo> iterator = queryIntentActivities.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        ResolveInfo next = iterator.next();
                        // A null ResolveInfo, activityInfo or applicationInfo counts as flags 0,
                        // and the loop moves on to the next entry.
                        int appFlags = 0;
                        if (next != null) {
                            ActivityInfo activityInfo = next.activityInfo;
                            if (activityInfo != null) {
                                ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                                if (applicationInfo != null) {
                                    appFlags = applicationInfo.flags;
                                }
                            }
                        }
                        // The first entry with any nonzero application flags ends the search with
                        // the intent; if every entry reports 0, the result stays null.
                        if (appFlags != 0) {
                            result = intent;
                            break;
                        }
                    }
                }
            }
            return result;
        }
    }

    public final int getStatusCode() {
        long bits = this.categoryFlags;
        // Zero category bits return 0 at once, before either mask is tested.
        if (bits == 0) {
            return 0;
        }
        // Nonzero category bits are tested against the first mask before the second, so bits in both
        // masks yield 1, not -1; bits in neither yield 0.
        return (bits & 6305764) != 0 ? 1 : (bits & 8847360) != 0 ? -1 : 0;
    }

    public final ItemSnapshot toSnapshot() {
        // Copies the key id, label, package, class name, flags, both timestamps, both sizes and
        // category bits in the order ItemSnapshot's constructor takes them.
        return new ItemSnapshot(this.key.id, this.name, this.activity.packageName(), this.activity.getClassName(), this.flags, this.firstInstallTime, this.lastUpdateTime, this.dataSize, this.cacheSize, this.categoryFlags);
    }

    @Override
    public void onAction(HomeScreen homeScreen, View view, OptionItem optionItem, Bundle bundle) {
        try {
            // Both paths pass the on-screen bounds of view, or null when no view is given.
            if (this.canSetSourceBounds) {
                Intent intent = (Intent) this.launchIntent.getValue();
                // The lazy value returns the same Intent object each time, so the bounds set here
                // travel with the getValue call on the next line and stay on the cached intent
                // until the next launch overwrites them.
                intent.setSourceBounds(view == null ? null : ViewUtils.getBoundsOnScreen(view));
                ContextCompat.startActivity(this.context, (Intent) this.launchIntent.getValue(), bundle);
            } else {
                AppEntry appEntry = this.activity;
                homeScreen.getLauncherController().shortcuts.launcherApps.startMainActivity(appEntry.component, appEntry.user, view == null ? null : ViewUtils.getBoundsOnScreen(view), bundle);
            }
            // Reached only when the start call returns without throwing, so failed launches are
            // not recorded.
            LaunchEvents.onLaunched(homeScreen, this, optionItem);
        } catch (Exception e) {
            // Any exception lands here; an item failing isAllowed with a non-null view gets a
            // dialog, otherwise a toast reports the app as unavailable.
            if (!isAllowed() && view != null) {
                homeScreen.getDialogHost().showForItem(this, false);
            } else {
                Context context = this.context;
                CommonUtilsKt.toast(context, R.string.error_app_not_available, context, 0);
            }
        }
    }

    @Override
    public Drawable buildIcon(Context context) {
        IconDrawable icon;
        byte[] bytes;
        try {
            // Bytes are looked up by the key id; null bytes give a null icon, and any exception
            // during lookup or decoding also returns null.
            bytes = IconClientFactory.iconCache.getIconPack().getBytes(this.key.id);
            if (bytes != null) {
                icon = IconDecoder.Companion.decode(bytes);
                if (icon != null) {
                    // The icon counts as colored only when no bit of mask 1408 (1024, 256, 128) is
                    // set; for example, flags 64 stays colored, while flags 128 gets the shared
                    // uncolored filter.
                    boolean colored = (this.flags & 1408) == 0;
                    // The filter change and redraw run only when the colored state differs, so an
                    // icon already in the right state is returned untouched.
                    if (icon.colored != colored) {
                        icon.colored = colored;
                        Paint paint = icon.paint;
                        ColorFilter filter;
                        if (colored) {
                            filter = null;
                        } else {
                            filter = (ColorFilter) ((Lazy) IconDrawable.uncoloredFilter).getValue();
                        }
                        paint.setColorFilter(filter);
                        icon.invalidateSelf();
                    }
                }
            } else {
                icon = null;
            }
            return icon;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onLayoutChanged(HomeScreen homeScreen, Rect rect, Bundle bundle) {
        LauncherController controller = homeScreen.getLauncherController();
        AppEntry appEntry = this.activity;
        ShortcutHelper shortcuts = controller.shortcuts;
        Objects.requireNonNull(shortcuts);
        try {
            // Opens the system details screen for this activity's component and user, with rect as
            // source bounds.
            shortcuts.launcherApps.startAppDetailsActivity(appEntry.component, appEntry.user, rect, bundle);
        } catch (ActivityNotFoundException e) {
            Context context = shortcuts.context;
            CommonUtilsKt.toast(context, R.string.error_app_not_available, context, 0);
        } catch (Exception e2) {
            Toast.makeText(shortcuts.context, R.string.error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetached(HomeScreen homeScreen) {
        // This package URI is used by the fallback intent; the first intent replaces it through
        // setData with a URI whose fragment is the class name.
        Uri uri = Uri.parse(Intrinsics.stringPlus("package:", this.activity.packageName()));
        try {
            // Sends ACTION_DELETE with the activity's user as EXTRA_USER; only
            // ActivityNotFoundException leads to the fallback, and other exceptions propagate to
            // the caller.
            this.context.startActivity(new Intent(Intent.ACTION_DELETE, uri).setData(Uri.fromParts("package", this.activity.packageName(), this.activity.getClassName())).putExtra(Intent.EXTRA_USER, this.activity.user).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                // The fallback carries no user extra; if it also finds no activity, a toast is
                // shown and the error is reported.
                this.context.startActivity(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e2) {
                Context context = this.context;
                Toast.makeText(context, context.getString(R.string.error_app_not_available), Toast.LENGTH_SHORT).show();
                CommonUtils.reportError(e2, null, 1);
            }
        }
    }
}
