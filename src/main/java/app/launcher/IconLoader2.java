/*
 * Turns app drawables into fixed-size square launcher icon bitmaps. loadIconBytes picks a source:
 * a chosen pack item, a supplied drawable, the current icon pack, or the activity's own icon. It
 * may composite that source onto an icon pack's layers, then hands it to getBadgedBitmap.
 * getBadgedBitmap renders through renderIcon, or through drawToBitmap before Android O, while
 * holding the loader's lock, because drawToBitmap draws on the one shared canvas field; it then
 * adds the user-profile badge through PackageManager. overlayBadge and loadIconWithProvider build
 * shortcut icons, the first by shrinking the owning activity's icon into a BadgeDrawable over the
 * given drawable.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.UserHandle;
import android.util.DisplayMetrics;

import dralalio.launcher.R;

import java.util.Iterator;
import java.util.List;
import androidx.core.content.ContextCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class IconLoader2 implements KoinComponent {

    public static final Companion Companion = new Companion(null);

    public final Context context;
    public final int iconDpi;
    public final IconShapeManager iconShapeManager;
    /**
     * Pixel side of every bitmap drawToBitmap creates, derived from the shape manager's default
     * icon size.
     */
    public final int iconSize;
    public final PackageManager packageManager;
    public final ShadowGenerator shadowGenerator;
    public final ShadowRenderer shadowRenderer;
    /**
     * Resolved on the first getValue through LauncherAppsLazyInitializer; synchronized
     * initialization means concurrent first calls still create a single helper.
     */
    public final Lazy launcherAppsLazy;
    /**
     * Shared by every drawToBitmap call: it is pointed at a new bitmap each time and detached
     * afterwards, and getBadgedBitmap serializes its renders on it with the loader's lock.
     */
    public final Canvas canvas;
    public final UserProfiles userManager;

    public IconLoader2(Context context, IconShapeManager iconShapeManager, UserProfiles userManager, int iconDpi) {
        this.context = context;
        this.iconShapeManager = iconShapeManager;
        this.userManager = userManager;
        this.iconDpi = iconDpi;
        this.packageManager = context.getPackageManager();
        this.launcherAppsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
                new LauncherAppsLazyInitializer(this, null, null));
        this.iconSize = Coroutines.computeIconSize(iconShapeManager.defaultIconSize);
        this.shadowGenerator = new ShadowGenerator(iconSize);
        this.shadowRenderer = new ShadowRenderer(iconSize);
        Canvas c = new Canvas();
        // PaintFlagsDrawFilter clears Paint.DITHER_FLAG (4) and sets Paint.FILTER_BITMAP_FLAG (2)
        // on every paint used with this canvas, so scaled bitmaps are drawn filtered.
        c.setDrawFilter(new PaintFlagsDrawFilter(4, 2));
        this.canvas = c;
    }

    /**
     * Returns null instead of rendering when the drawable is null; otherwise the icon always gets
     * shadow scaling and the user's profile badge.
     */
    public static Drawable createNullableIcon(IconLoader2 iconLoader, Drawable drawable, UserHandle userHandle, boolean reshape, int i) {
        // Bit 4 of the mask forces reshape to true, which makes the parameter behave as a default.
        if ((i & 4) != 0) {
            reshape = true;
        }
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = iconLoader.getBadgedBitmap(drawable, userHandle, reshape, true);
        return new IconDrawable(bitmap);
    }

    /**
     * Same as createNullableIcon but without the null check, so a null drawable is passed on to
     * getBadgedBitmap.
     */
    public static Drawable createIcon(IconLoader2 iconLoader, Drawable drawable, UserHandle userHandle, boolean reshape, int i) {
        Bitmap bitmap = iconLoader.getBadgedBitmap(drawable, userHandle, (i & 4) != 0 ? true : reshape, true);
        return new IconDrawable(bitmap);
    }

    /**
     * Adaptive icons are rebuilt as AdaptiveLayers, with background in slot 0 and foreground in
     * slot 1. WrappedDrawable and AdaptiveLayers are drawn as they are, and so is any other
     * drawable unless reshape is set, in which case it is inset on a white ChipDrawable.
     */
    public final Bitmap renderIcon(Drawable drawable, boolean shadow, boolean reshape) {
        Bitmap bitmap;
        if (drawable instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) drawable;
            Drawable background = adaptive.getBackground();
            Drawable foreground = adaptive.getForeground();
            AdaptiveLayers layers = new AdaptiveLayers(null, null);
            // Each new layer invalidates the cached layer state
            if (background != null) {
                AdaptiveLayers.ChildDrawable child = layers.createChildDrawable(background);
                AdaptiveLayers.LayerState layerState = layers.layerState;
                layerState.children[0] = child;
                layerState.opacityValid = false;
                layerState.statefulValid = false;
            }
            if (foreground != null) {
                AdaptiveLayers.ChildDrawable child = layers.createChildDrawable(foreground);
                AdaptiveLayers.LayerState layerState = layers.layerState;
                layerState.children[1] = child;
                layerState.opacityValid = false;
                layerState.statefulValid = false;
            }
            // drawToBitmap receives the rebuilt layers, so the original AdaptiveIconDrawable
            // itself is never drawn.
            bitmap = drawToBitmap(layers, shadow);
        } else if ((drawable instanceof WrappedDrawable) || (drawable instanceof AdaptiveLayers)) {
            bitmap = drawToBitmap(drawable, shadow);
        } else if (!reshape) {
            bitmap = drawToBitmap(drawable, shadow);
        } else {
            // The inset factor multiplies the shadow scale: a computed scale of 0.9 gives a
            // content scale of 0.9 × 0.7222222 ≈ 0.65, and without shadow it stays 0.7222222.
            float scale = 1.0f;
            if (shadow) {
                scale = shadowGenerator.computeScale(drawable);
            }
            ChipDrawable wrapped = new ChipDrawable(context, drawable, 0,
                    ContextCompat.getColor(context, R.color.white),
                    scale * 0.7222222f, 4);
            bitmap = drawToBitmap(wrapped, shadow);
        }
        return bitmap;
    }

    /**
     * Rendering happens under the loader's lock because drawToBitmap shares the canvas field.
     * Below Android O the reshape flag is ignored and the drawable is drawn directly. Badging then
     * runs outside the lock.
     */
    public final Bitmap getBadgedBitmap(Drawable drawable, UserHandle userHandle, boolean reshape, boolean shadow) {
        Bitmap bitmap;
        synchronized (this) {
            if (SdkLevel.isAtLeastO) {
                bitmap = renderIcon(drawable, shadow, reshape);
            } else {
                bitmap = drawToBitmap(drawable, shadow);
            }
        }
        Bitmap badgedBitmap = null;
        // A user badge is added only for a non-null handle whose profile is not in quiet mode; in
        // every other case the plain render is returned. The render is wrapped in
        // FixedSizeBitmapDrawable for PackageManager.getUserBadgedIcon and turned back into a
        // bitmap with toBitmap.
        if (userHandle != null) {
            UserHandle userHandle2 = this.userManager.isQuietModeEnabled(userHandle) ? null : userHandle;
            if (userHandle2 != null) {
                Drawable bitmapDrawable = new FixedSizeBitmapDrawable(bitmap);
                Drawable userBadgedIcon = this.packageManager.getUserBadgedIcon(bitmapDrawable, userHandle);
                badgedBitmap = IconShapeManager.Companion.toBitmap(userBadgedIcon);
            }
        }
        if (badgedBitmap != null) {
            bitmap = badgedBitmap;
        }
        return bitmap;
    }

    /**
     * The drawable rendered as a launcher icon (reshaped when reshape is on, shrunk for its
     * shadow when shadow is on), at size pixels.
     */
    public final Bitmap decorate(Drawable drawable, int size, boolean reshape, boolean shadow) {
        // Passing no user skips profile badging. The result is rescaled with filtering only when
        // size is positive and differs from the render: with iconSize 192 and size 96, a 96×96
        // copy is returned, while size 0 keeps the 192×192 render.
        Bitmap bitmap = getBadgedBitmap(drawable, null, reshape, shadow);
        if (size > 0 && (bitmap.getWidth() != size || bitmap.getHeight() != size)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        }
        return bitmap;
    }

    /**
     * Draws the drawable centered and aspect-fitted into a new iconSize square ARGB_8888 bitmap,
     * shrunk around the center by the shadow scale when shadow is set. Needs exclusive use of the
     * canvas field while it runs.
     */
    public final Bitmap drawToBitmap(Drawable drawable, boolean shadow) {
        float scale = 1.0f;
        float aspect = 1.0f;
        // A drawable with no positive intrinsic height is treated as square.
        if (drawable.getIntrinsicHeight() > 0) {
            aspect = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
        // The longer side keeps iconSize. With iconSize 192 and a 200×100 drawable, aspect is 2,
        // widthScaled stays 192 and widthHeight becomes 96; these two values are used only as a
        // PaintDrawable's intrinsic size.
        int widthScaled = iconSize;
        if (aspect < 1.0f) {
            widthScaled = (int) (widthScaled * aspect);
        }
        int widthHeight = iconSize;
        if (aspect > 1.0f) {
            widthHeight = (int) (widthHeight / aspect);
        }
        if (drawable instanceof PaintDrawable) {
            PaintDrawable paintDrawable = (PaintDrawable) drawable;
            paintDrawable.setIntrinsicWidth(widthScaled);
            paintDrawable.setIntrinsicHeight(widthHeight);
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Bitmaps with density 0 get the display's density, so the BitmapDrawable scales them
            // for this screen.
            if (bitmap != null && bitmap.getDensity() == 0) {
                Resources resources = context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                bitmapDrawable.setTargetDensity(displayMetrics);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        if (shadow) {
            scale = shadowGenerator.computeScale(drawable);
        }
        Canvas canvas = this.canvas;
        // Scaling pivots on the center, so a shrunk icon stays centered and leaves room around it
        // for the shadow.
        canvas.scale(scale, scale, iconSize / 2, iconSize / 2);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (aspect == 1.0f) {
            drawable.setBounds(0, 0, width, height);
        } else if (aspect > 1.0f) {
            float dw = height;
            float dh = dw / aspect;
            int margin = (int) ((dw - dh) / 2.0f);
            drawable.setBounds(0, margin, width, (int) dh + margin);
        } else if (aspect < 1.0f) {
            float dw = width;
            float dh = dw * aspect;
            int margin = (int) ((dw - dh) / 2.0f);
            drawable.setBounds(margin, 0, (int) dh + margin, height);
        }
        drawable.draw(canvas);
        this.canvas.setBitmap(null);
        // Only these drawable types get a generated shadow
        if (((drawable instanceof AdaptiveLayers) || (drawable instanceof WrappedDrawable) || (drawable instanceof RingProgressDrawable))) {
            this.canvas.setBitmap(bitmap);
            ShadowRenderer shadowRenderer = this.shadowRenderer;
            // The renderer reads this bitmap of the finished icon while it draws the shadow
            // through the canvas into the icon bitmap. The shadow flag does not gate this step; it
            // only sets the scale above.
            Bitmap sourceBitmap = Bitmap.createBitmap(bitmap);
            Canvas targetCanvas = this.canvas;
            synchronized (shadowRenderer) {
                shadowRenderer.render(sourceBitmap, shadowRenderer.shadowColor, 30, 61, targetCanvas);
            }
            this.canvas.setBitmap(null);
        }
        return bitmap;
    }

    /** {@link #loadIconBytes} under the name the app loader calls. */
    public final IconBytes renderIcon(LauncherActivityInfo activity, ItemInfo item, IconPack iconPack, IconChoice choice, boolean badged) {
        return loadIconBytes(activity, item, iconPack, choice, badged);
    }

    /**
     * Returns null only when no source yields a drawable. Sources are tried in this order: the
     * pack named by a chosen IconPackItem, a DrawableItem's drawable, the current icon pack unless
     * NoneItem was chosen, and then the activity's icon at iconDpi.
     */
    public final IconBytes loadIconBytes(LauncherActivityInfo launcherActivityInfo,
                                         ItemInfo itemInfo,
                                         IconPack iconPack,
                                         IconChoice abstractDecoder,
                                         boolean badged) {
        Drawable drawable = null;
        boolean isPackItem = abstractDecoder instanceof IconPackItem;
        // For a pack item, or for no choice with an AppResources pack, a nested call with no pack
        // and no choice first renders the stock icon just to record its color in
        // itemInfo.readColor. That nested call cannot recurse again, since both conditions then
        // fail.
        if (isPackItem || (abstractDecoder == null && (iconPack instanceof AppResources))) {
            IconBytes loadedIcon = loadIconBytes(launcherActivityInfo, itemInfo, null, null, true);
            Integer valueOf = loadedIcon == null ? null : loadedIcon.color;
            if (valueOf != null) {
                itemInfo.readColor = valueOf;
            }
        }
        boolean shouldUseMonoTheme = false;
        boolean shouldEnsureBadging = false;
        if (isPackItem) {
            IconPackItem iconPackItem = (IconPackItem) abstractDecoder;
            IconPack iconPack2 = iconShapeManager.getIconPack(iconPackItem.packageName);
            if (iconPack2 != null) {
                drawable = iconPack2.loadIcon(launcherActivityInfo, itemInfo);
            }
        } else if (abstractDecoder instanceof DrawableItem) {
            drawable = ((DrawableItem) abstractDecoder).drawable;
        }
        if (drawable == null) {
            if (iconPack != null && !(abstractDecoder instanceof NoneItem)) {
                drawable = iconPack.loadIcon(launcherActivityInfo, itemInfo);
                // Records that the current pack has no icon for this activity; only then is the
                // stock icon composited onto the pack's layers below.
                shouldUseMonoTheme = drawable == null;
            }
            if (drawable == null) {
                try {
                    // A failure loading the activity icon is reported and leaves drawable null,
                    // which ends in a null return.
                    drawable = launcherActivityInfo.getIcon(iconDpi);
                } catch (SecurityException | Resources.NotFoundException e) {
                    ErrorReporter.report(e, null);
                }
            }
            if (iconPack != null) {
                if (shouldUseMonoTheme && drawable != null) {
                    int size = iconSize;
                    IconCacheEntry cacheEntry = null;
                    // Each pack's cache entry is created once, at iconSize, under the pack's lock,
                    // so concurrent loads share one entry.
                    synchronized (iconPack) {
                        IconCacheEntry entry = iconPack.cacheEntry;
                        if (entry == null) {
                            entry = new IconCacheEntry(iconPack, size);
                            iconPack.cacheEntry = entry;
                        }
                        cacheEntry = entry;
                    }
                    Context context = this.context;
                    Drawable finalDrawable = null;
                    if (!cacheEntry.failed) {
                        // Compose the icon onto the pack's background, mask and foreground layers
                        Bitmap background = null;
                        // Running out of memory here skips compositing; the stock icon is then
                        // used with shouldEnsureBadging set.
                        try {
                            background = Bitmap.createBitmap(cacheEntry.width, cacheEntry.height, Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError e) {
                            background = null;
                        }
                        if (background != null) {
                            Canvas canvas = new Canvas(background);
                            Drawable backgroundDrawable = cacheEntry.backgroundDrawable;
                            if (backgroundDrawable != null) {
                                backgroundDrawable.draw(canvas);
                            }
                            float offsetX = cacheEntry.offsetX;
                            drawable.setBounds((int) offsetX, (int) cacheEntry.offsetY, (int) (offsetX + cacheEntry.boundsWidth), (int) (cacheEntry.offsetX + cacheEntry.boundsHeight));
                            int i = cacheEntry.width;
                            int i2 = cacheEntry.height;
                            // The icon is drawn on its own bitmap at the entry's offset, so the
                            // mask cuts only the icon and not the pack background.
                            Bitmap colorBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                            Canvas tempCanvas = new Canvas();
                            tempCanvas.setBitmap(colorBitmap);
                            float offsetX2 = cacheEntry.offsetX;
                            drawable.setBounds((int) offsetX2, (int) cacheEntry.offsetY, (int) (offsetX2 + cacheEntry.boundsWidth), (int) (cacheEntry.offsetX + cacheEntry.boundsHeight));
                            drawable.draw(tempCanvas);
                            Bitmap maskBitmap = cacheEntry.maskBitmap;
                            if (maskBitmap != null) {
                                Paint maskPaint = new Paint(1);
                                // DST_OUT erases the icon's pixels wherever the scaled mask is
                                // opaque, in proportion to the mask's alpha.
                                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                Bitmap scaledMask = Bitmap.createScaledBitmap(maskBitmap, i, i2, false);
                                tempCanvas.drawBitmap(scaledMask, 0.0f, 0.0f, maskPaint);
                            }
                            // Layers are stacked on the background bitmap in this order: pack
                            // background, masked icon, pack foreground.
                            Drawable colorDrawable = new BitmapDrawable(context.getResources(), colorBitmap);
                            colorDrawable.setBounds(0, 0, cacheEntry.width, cacheEntry.height);
                            colorDrawable.draw(canvas);
                            Drawable foreground = cacheEntry.foregroundDrawable;
                            if (foreground != null) {
                                foreground.draw(canvas);
                            }
                            finalDrawable = new IconDrawable(background);
                        }
                    }
                    // A failed cache entry or a missing background bitmap leaves the stock icon
                    // uncomposited and asks for reshaping; a composited icon is used as it is.
                    if (finalDrawable == null) {
                        shouldEnsureBadging = true;
                    } else {
                        drawable = finalDrawable;
                        shouldEnsureBadging = false;
                    }
                } else {
                    // With a pack, reshaping is asked for only when NoneItem was chosen; without a
                    // pack it always is.
                    shouldEnsureBadging = abstractDecoder instanceof NoneItem;
                }
            } else {
                shouldEnsureBadging = true;
            }
            if (drawable == null) {
                return null;
            }
        }

        // A drawable found through a chosen pack item or a DrawableItem skips the block above, so
        // it keeps shouldEnsureBadging false and is never reshaped.
        UserHandle userHandle = launcherActivityInfo.getUser();
        // Badging through getBadgedBitmap's chip path still needs the caller's badged flag.
        boolean ensureBadging = shouldEnsureBadging && badged;
        // The flag becomes getBadgedBitmap's reshape argument, with shadow always on; the profile
        // badge follows the activity's user.
        Bitmap badgedBitmap = getBadgedBitmap(drawable, userHandle, ensureBadging, true);
        return new IconBytes(badgedBitmap);
    }

    @Override
    public Koin getKoin() {
        // Delegates to Koin's default implementation for KoinComponent.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Returns the given drawable unchanged when no matching activity is found, it has no icon, or
     * its icon resource is missing. Otherwise it overlays the activity's icon, rendered with z as
     * reshape and with shadow, as a badge at scale 0.444.
     */
    public final Drawable overlayBadge(Drawable drawable, ChangeItem changeItem, String className, boolean z) {
        LauncherActivityInfo activityInfo;
        // With a class name, only the activity whose ComponentName equals package plus class is
        // used; without one, the package's first activity is used, or none for an empty list.
        if (className != null) {
            LauncherAppsHelper launcherApps = (LauncherAppsHelper) launcherAppsLazy.getValue();
            ComponentName componentName = new ComponentName(changeItem.packageName, className);
            UserHandle userHandle = changeItem.user;
            List activityList = launcherApps.getActivityList(componentName.getPackageName(), userHandle);
            Iterator it = activityList.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    LauncherActivityInfo launcherActivityInfo = (LauncherActivityInfo) next;
                    if (Intrinsics.areEqual(launcherActivityInfo.getComponentName(), componentName)) {
                        activityInfo = (LauncherActivityInfo) next;
                        break;
                    }
                } else {
                    activityInfo = null;
                    break;
                }
            }
        } else {
            LauncherAppsHelper launcherApps = (LauncherAppsHelper) launcherAppsLazy.getValue();
            List activityList = launcherApps.getActivityList(changeItem.packageName, changeItem.user);
            activityInfo = (LauncherActivityInfo) CollectionsKt.firstOrNull(activityList);
        }
        if (activityInfo == null) {
            return drawable;
        }
        try {
            // The badge icon is fetched at a lower density: iconDpi 480 gives (int) 213.12 + 1 =
            // 214.
            int localIconDpi = (int) (iconDpi * 0.444f) + 1;
            Drawable drawableIcon = activityInfo.getIcon(localIconDpi);
            IconDrawable localIconDrawable = null;
            if (drawableIcon != null) {
                UserHandle userHandle2 = changeItem.user;
                boolean ensureBadging = z;
                boolean hasBadge = true;
                Bitmap badgedBitmap = getBadgedBitmap(drawableIcon, userHandle2, ensureBadging, hasBadge);
                localIconDrawable = new IconDrawable(badgedBitmap);
            }
            if (localIconDrawable == null) {
                return drawable;
            }
            Drawable badgedDrawable = drawable;
            Drawable badgeDrawable = localIconDrawable;
            float badgeScale = 0.444f;
            return new BadgeDrawable(badgedDrawable, badgeDrawable, badgeScale);
        } catch (Resources.NotFoundException e) {
            ErrorReporter.report(e, null);
            return drawable;
        }
    }

    /**
     * An AppResources pack renders the stored row's icon itself, not reshaped but with shadow and
     * user badge, and ignores drawable, className and z. Any other pack falls back to overlayBadge
     * on the given drawable.
     */
    public final Drawable loadIconWithProvider(Drawable drawable, StoredShortcutRow response, IconPack iconPack, ChangeItem changeItem, String className, boolean z) {
        if (iconPack instanceof AppResources) {
            Drawable iconFor = ((AppResources) iconPack).getIconFor(response);
            UserHandle userHandle = changeItem.user;
            boolean z2 = false;
            boolean hasBadge = true;
            Bitmap bitmap = getBadgedBitmap(iconFor, userHandle, z2, hasBadge);
            return new IconDrawable(bitmap);
        } else {
            return overlayBadge(drawable, changeItem, className, z);
        }
    }

    /**
     * Empty holder with no members; its constructor argument is unused.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

}
