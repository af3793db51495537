/*
 * Keeps a launcher's icon pack choice, icon sizes and adaptive icon mask shape in
 * SharedPreferences and turns them into runtime values. On construction it restores the saved
 * shape path and size percentage. From those it derives the pixel sizes and density bucket that
 * views and the lazily built IconLoader2 use. Icon packs are created on demand and cached until
 * resetIcons clears the load flag. Shape changes update the process-wide path references in the
 * companion, then rebuild icons in a coroutine.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.edit
import androidx.core.graphics.createBitmap
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import androidx.core.graphics.PathParser

class IconShapeManager(
    val context: Context,
    val prefs: SharedPreferences,
    val callbacks: UserProfiles,
) {
    /**
     * Resource id of the platform's icon mask string, or 0 if it is not found, in which case shape
     * 1 falls back to a circle.
     */
    val configIconMaskRes = Resources.getSystem().getIdentifier("config_icon_mask", "string", "android")
    /**
     * Built on first access, so the loader gets the densityDpi in effect at that moment, not the
     * value set later by setIconSizePercentage.
     */
    val iconPackProvider =
        lazy {
            IconLoader2(
                context,
                this,
                callbacks,
                densityDpi,
            )
        }
    /**
     * True once loadIconPack has run since the last resetIcons, even if that run produced null.
     */
    val iconPackLoading = AtomicBoolean(false)

    private var cachedIconPack: IconPack? = null
    @JvmField var defaultIconSize = getDefaultIconSize()
    var iconSize = 0
    var iconPixelSize = 0
    /**
     * This evaluates while iconPixelSize is still 0, giving 120. The init block's call to
     * setIconSizePercentage then replaces it.
     */
    var densityDpi = findDensityBucket(iconPixelSize)
    var loadedIcons: List<IconEntry>? = null

    init {
        // If no path has been saved, this uses the same squircle data as shape 3, which is also
        // getIconShape's default.
        val initialShape =
            prefs.getString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", null)
                ?: "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
        // These companion references are shared by all instances, so constructing a manager
        // overwrites them with this instance's saved shape.
        shapePath.set(initialShape)
        cachedShapePath.set(PathParser.createPathFromPathData(initialShape))
        val iconSizePct = prefs.getInt("dralalio.launcher.key.ICON_SIZE_PERCENTAGE", 100)
        setIconSizePercentage(iconSizePct)
    }

    companion object {
        /**
         * Returns null when the bytes are null, when decoding returns null, or when decoding
         * throws.
         */
        fun decodeBitmapToDrawable(bs: ByteArray?): BitmapDrawableHolder? =
            bs?.let { bytes ->
                val decoded =
                    try {
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null)
                    } catch (_: Exception) {
                        null
                    }
                decoded?.let { BitmapDrawableHolder(it) }
            }

        /** [decodeBitmapToDrawable] under the name the shortcut code uses. */
        fun decode(bs: ByteArray?): BitmapDrawableHolder? = decodeBitmapToDrawable(bs)

        /**
         * The drawable an install-shortcut icon resource names ("package:type/entry", the
         * Intent.ShortcutIconResource resourceName), read from that package's resources; null
         * when the name or the package can't be resolved.
         */
        fun fromResource(resourceName: String?): Drawable? {
            // The package is whatever precedes the first ':'. A name with no ':' leaves it empty
            // and yields null.
            if (resourceName.isNullOrEmpty()) return null
            val packageName = resourceName.substringBefore(':', "")
            if (packageName.isEmpty()) return null
            return try {
                val context = org.koin.core.context.GlobalContext.get().get<Context>()
                val resources = context.packageManager.getResourcesForApplication(packageName)
                // The full "package:type/entry" name is passed with null type and package, so all
                // three parts come from the string itself.
                val id = resources.getIdentifier(resourceName, null, null)
                if (id == 0) null else resources.getDrawableForDensity(id, 0, null)
            } catch (_: Exception) {
                null
            }
        }

        /** [toBitmap] under the name the shortcut code uses. */
        fun drawableToBitmap(drawable: Drawable?): Bitmap? = drawable.toBitmap()

        fun Drawable?.toBitmap(): Bitmap? {
            val drawable = this ?: return null
            return when {
                drawable is BitmapDrawableHolder -> drawable.bitmap
                // A BitmapDrawable with no bitmap is drawn into a new one instead of returning
                // null.
                drawable is BitmapDrawable -> drawable.bitmap ?: generateBitmap(drawable)
                else -> generateBitmap(drawable)
            }
        }

        private fun generateBitmap(drawable: Drawable): Bitmap {
            val bitmap =
                if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                    createBitmap(
                        width = drawable.intrinsicWidth,
                        height = drawable.intrinsicHeight,
                    )
                } else {
                    // Single color bitmap will be created of 1x1 pixel
                    createBitmap(1, 1)
                }

            val canvas = Canvas(bitmap)
            // The bounds must match the canvas, or the drawable draws at its old bounds and may
            // miss the bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Raw path data is kept alongside the parsed Path. setIconShape compares the string to
         * decide whether anything changed.
         */
        val shapePath = AtomicReference<String>()
        val cachedShapePath = AtomicReference<Path>()

        fun currentShapePath(): Path? = cachedShapePath.get()

        /**
         * Determines the appropriate density bucket for a given icon pixel size.
         */
        fun findDensityBucket(pixelSize: Int): Int {
            // Standard density buckets (DPI).
            val buckets = intArrayOf(120, 160, 213, 240, 320, 480, 640)
            // Base assumption: default small icon is ~48dp.
            val baseDp = 48f
            // Choose the smallest bucket that is >= requested size.
            return buckets.firstOrNull { (baseDp * it / 160f) >= pixelSize } ?: buckets.last()
        }
    }

    /**
     * The view must already have layout params. They are changed in place and reassigned so the
     * view lays itself out again.
     */
    fun applyIconSize(
        view: View,
        iconSize: IconSize,
    ) {
        val targetSize =
            when (iconSize) {
                // SMALL gets the full percentage-scaled size. BIG and JUMBO get iconSize, which is
                // 6/7 of it or the popup minimum.
                IconSize.SMALL -> this@IconShapeManager.iconPixelSize
                IconSize.JUMBO -> this@IconShapeManager.iconSize
                IconSize.BIG -> this@IconShapeManager.iconSize
                // The view keeps its current size
                IconSize.NORMAL -> return
            }
        val params = view.layoutParams
        params.height = targetSize
        params.width = targetSize
        view.layoutParams = params
    }

    /**
     * Saves the selected icon pack package to preferences, or removes the setting.
     */
    fun saveIconPack(metadata: IconHumanInfo?) {
        prefs
            .edit {
                // A null metadata stores null strings, which SharedPreferences treats as removing
                // the keys, and a version of 0.
                putString("dralalio.launcher.key.ICON_PACK_PACKAGE", metadata?.packageName)
                putString("dralalio.launcher.key.ICON_PACK_LABEL", metadata?.label)
                putLong("dralalio.launcher.key.ICON_PACK_VERSION", metadata?.version ?: 0L)
            }
        resetIcons(true)
    }

    /**
     * Rounds a pixel size to a whole number of dp and returns it in pixels.
     */
    fun dpToPx(dp: Float): Int {
        // Despite the name, this holds the display density. For example, with an input of 97 and a
        // density of 2.0, 97/2 = 48.5 rounds to 49, and 49*2 gives 98. Results are therefore
        // snapped to a whole multiple of the density.
        val rawDp = context.resources.displayMetrics.density
        val density = (dp / rawDp).roundToInt() * rawDp
        return density.roundToInt()
    }

    /**
     * Loads the selected icon pack once and caches it until the icons are reset.
     */
    fun loadIconPack(): IconPack? {
        synchronized(this) {
            // Runs only the first call after construction or resetIcons builds the pack. Later
            // calls return the cached value under the same lock.
            if (!iconPackLoading.getAndSet(true)) {
                cachedIconPack = createIconPack(getIconPackPackage())
            }
            return cachedIconPack
        }
    }

    fun setIconSizePercentage(percential: Int) {
        // With a percentage of 50, the default size is halved before snapping. Both sizes below
        // are derived from this one value.
        val defaultSize = getDefaultIconSize() * (percential / 100f)
        val minIconSize =
            readDimensionCompat(
                context,
                R.dimen.popup_item_min_icon_size,
            )
        iconPixelSize = dpToPx(defaultSize)
        // Six sevenths of the scaled size, but never below the popup minimum. A scaled size of 140
        // gives 120.
        iconSize = dpToPx(max(defaultSize * (6f / 7f), minIconSize))
        iconSize = dpToPx(max(defaultSize * (6f / 7f), minIconSize))
        // For a pixel size of 100, the buckets give 36, 48, 63.9, 72, 96 and 144 at 48dp. 480 is
        // the first to reach 100. Anything above 192 falls back to 640.
        densityDpi = findDensityBucket(iconPixelSize)
    }

    fun setIconShape(
        manager: LauncherScope,
        postLoad: Boolean,
    ) {
        val shape = shapePath.get()
        // Shape values: 1 system mask, 2 circle, 3 squircle, 4 rounded square
        val newShape =
            when (getIconShape()) {
                1 -> {
                    if (configIconMaskRes != 0) {
                        context.resources.getString(configIconMaskRes)
                    } else {
                        "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0"
                    }
                }

                2 -> "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0"

                3 -> {
                    "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
                }

                4 -> {
                    "M50,0L80,0 A20,20,0,0 1 100,20 L100,80 A20,20,0,0 1 80,100 L20,100 A20,20,0,0 1 0,80 L 0,20 A20,20,0,0 1 20,0z"
                }

                else -> throw SwitchCaseException(getIconShape())
            }

        // postLoad forces the save and icon rebuild even when the computed path equals the stored
        // one.
        if (shape != newShape || postLoad) {
            OnboardingTracker.recordChange(manager.scope)
            prefs.edit { putString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", newShape) }
            shapePath.set(newShape)
            // Both references and the preference are updated before the rebuild coroutine starts,
            // so the rebuild reads the new shape.
            cachedShapePath.set(PathParser.createPathFromPathData(newShape))
            AppLogger.logger.info("adaptive icon shape changed: $shape -> $newShape")
            manager.launch {
                AppDataReinitializer(AppDataReinitializer.ReinitType.ALL_ICONS, false).reinitialize()
            }
        }
    }

    fun getDefaultIconSize() =
        (readDimensionCompat(context, R.dimen.default_app_icon_size) +
            readDimensionCompat(context, R.dimen.default_app_icon_size_tablet_mode_addend)).toFloat()

    /**
     * Retrieves the package name of the selected icon pack from preferences.
     */
    fun getIconPackPackage(): String? = prefs.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null)

    fun getIconPackInstance() = iconPackProvider.value

    /** The selected pack when [packageName] is it, else that pack freshly read (null if none). */
    fun getIconPack(packageName: String?): IconPack? =
        if (packageName == getIconPackPackage()) loadIconPack() else createIconPack(packageName)

    /** The selected pack was updated: its icons are reloaded. */
    fun setIconPackChanged(changed: Boolean) {
        if (changed) resetIcons(true)
    }

    fun getIconShape(): Int = prefs.getInt("dralalio.launcher.key.ICON_SHAPE", 3)

    fun getIconShapeLabelRes(shape: Int): Int =
        when (shape) {
            1 -> R.string.icon_shape_system
            2 -> R.string.icon_shape_circle
            3 -> R.string.icon_shape_squircle
            4 -> R.string.icon_shape_rounded_square
            else -> throw SwitchCaseException(shape)
        }

    /**
     * Clearing the flag makes the next loadIconPack read the pack again. trackChange picks whether
     * all icons or only app icons are targeted.
     */
    fun resetIcons(trackChange: Boolean) {
        iconPackLoading.set(false)
        loadedIcons = null
        AppDataReinitializer(
            reinitializationType =
                if (trackChange) {
                    AppDataReinitializer.ReinitType.ALL_ICONS
                } else {
                    AppDataReinitializer.ReinitType.APP_ICONS
                },
            run = true,
        )
    }

    fun shouldReshapeNonAdaptiveIcons(): Boolean =
        prefs.getBoolean("dralalio.launcher.key.RESHAPE_NON_ADAPTIVE_ICONS", true)

    /**
     * Creates an [IconPack] instance for the given package name.
     * Handles special internal icon packs as well as external packs.
     */
    fun createIconPack(pkgName: String?): IconPack? =
        if (pkgName == null) {
            null
        } else if (pkgName == "~dots~") {
            // This package name is reserved for the built-in resources rather than an installed
            // pack.
            AppResources(context)
        } else {
            try {
                // A pack that fails to parse is treated like having no pack.
                IconPackManager.parseAppFilter(context, pkgName)
            } catch (_: Exception) {
                null
            }
        }
}
