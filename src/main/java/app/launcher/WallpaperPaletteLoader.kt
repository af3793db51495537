/*
 * Works out the current wallpaper's palette and the light/dark hints that go with it, and skips
 * the work when nothing relevant changed since the last successful run. At construction it reads
 * the saved wallpaper id and accent color from prefs, along with the current ones. extractPalette
 * compares these pairs. It then runs extractWallpaperColors on the IO dispatcher, which tries the
 * system color API first and falls back to sampling a wallpaper drawable. It may pull the primary
 * color toward the system accent hue, builds a ColorScheme, and writes both current values back to
 * prefs only when an Output was produced.
 */
package app.launcher

import android.annotation.SuppressLint
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.core.content.edit
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.core.graphics.ColorUtils.colorToHSL
import androidx.core.graphics.ColorUtils.setAlphaComponent

/**
 * Extracts the current wallpaper's color palette ([ColorScheme]) from the system [WallpaperManager].
 */
class WallpaperPaletteLoader(
    private val prefs: SharedPreferences,
    private val context: Context,
    private val wallpaperManager: WallpaperManager,
    private val forceRefresh: Boolean,
    private val wallpaperColors: WallpaperColors?,
) {

    companion object {
        private const val KEY_WALLPAPER_ID = "dralalio.launcher.key.WALLPAPER_ID"
        private const val KEY_MATERIAL_YOU_PALETTE_REFERENCE_COLOR =
            "dralalio.launcher.key.MATERIAL_YOU_PALETTE_REFERENCE_COLOR"
    }

    data class Output(
        val colorScheme: ColorScheme,
        val isTextDark: Boolean,
        val isDarkBackground: Boolean,
    )

    data class ExtractedWallpaperColors(
        val primaryColor: Int,
        val secondaryColor: Int?,
        val tertiaryColor: Int?,
        val colorHints: Int,
    )

    /**
     * -1 marks "never saved", so a first run never matches and always extracts.
     */
    private val savedWallpaperId =
        prefs.getInt(KEY_WALLPAPER_ID, -1)

    private val currentWallpaperId =
        if (SdkLevel.isAtLeastN) wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) else -1

    /**
     * Below S both reference colors are 0 and compare equal, so only the wallpaper id decides
     * whether to skip.
     */
    private val savedPaletteReferenceColor =
        if (SdkLevel.isAtLeastS) prefs.getInt(KEY_MATERIAL_YOU_PALETTE_REFERENCE_COLOR, 0)
        else 0

    private val currentPaletteReferenceColor =
        if (SdkLevel.isAtLeastS) context.getColor(android.R.color.system_accent1_500)
        else 0

    /**
     * Returns the extracted palette, or null if the wallpaper has not changed,
     * fails to load, or no wallpaper is set. On success, persists the new wallpaper ID
     * and accent color to prefs.
     */
    suspend fun extractPalette(): Output? {
        // Each value is captured when the object is built, so a loader reused after the wallpaper
        // changes still compares the old values.
        if (!forceRefresh) {
            // Skip work if neither the wallpaper nor the system accent color changed since last read.
            if (
                currentWallpaperId == savedWallpaperId &&
                currentWallpaperId != -1 &&
                savedPaletteReferenceColor == currentPaletteReferenceColor
            ) return null
        }

        val output = withContext(Dispatchers.IO) {
            val extracted = extractWallpaperColors() ?: return@withContext null
            var primaryColor = extracted.primaryColor

            // If the primary color's hue is far from the system accent hue and the color is not
            // nearly gray, prefer the extracted color closest in hue to the accent, as long as
            // it lies within 22.5 degrees of it.
            if (SdkLevel.isAtLeastS) {
                val tempHsl = FloatArray(3)
                colorToHSL(currentPaletteReferenceColor, tempHsl)
                val accentHue = tempHsl[0]
                colorToHSL(primaryColor, tempHsl)
                val currentColorHue = tempHsl[0]
                val isClose = hueDistance(currentColorHue, accentHue) <= 12.25f
                // Index 1 is saturation, so "light" here means below 10% saturation, i.e. nearly
                // gray, whatever the lightness.
                val isLight = tempHsl[1] < 0.1f
                if (!isClose && !isLight) {
                    val bestColor = listOfNotNull(
                        extracted.primaryColor,
                        extracted.secondaryColor,
                        extracted.tertiaryColor
                    ).minByOrNull { colorToHSL(it, tempHsl); hueDistance(tempHsl[0], accentHue) }
                        ?: primaryColor
                    colorToHSL(bestColor, tempHsl)
                    if (hueDistance(tempHsl[0], accentHue) <= 22.5f) {
                        primaryColor = bestColor
                    }
                }
            }

            val colorHints = extracted.colorHints
            if (primaryColor == 0) return@withContext null

            // Forces full alpha, e.g. 0x80112233 becomes 0xFF112233, so the scheme is built from
            // an opaque seed.
            val opaqueColor = setAlphaComponent(primaryColor, 0xFF)
            val colorScheme = ColorScheme.create(context, opaqueColor, colorHints)
                ?: return@withContext null

            // Bit tests on the hint mask. Hints of 0, as from the fallback when colorHints throws,
            // make both flags false.
            val isTextDark = colorHints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT == WallpaperColors.HINT_SUPPORTS_DARK_TEXT
            val isBackgroundDark = colorHints and WallpaperColors.HINT_SUPPORTS_DARK_THEME == WallpaperColors.HINT_SUPPORTS_DARK_THEME

            Output(colorScheme, isTextDark, isBackgroundDark)
        }

        // Saving only on success means a failed or empty extraction is retried on the next call
        // instead of being skipped.
        if (output != null) {
            prefs.edit {
                putInt(KEY_WALLPAPER_ID, currentWallpaperId)
                putInt(KEY_MATERIAL_YOU_PALETTE_REFERENCE_COLOR, currentPaletteReferenceColor)
            }
        }

        return output
    }

    // Retrieves the primary wallpaper colors using various fallback methods.
    private fun extractWallpaperColors(): ExtractedWallpaperColors? {
        // A WallpaperColors passed to the constructor is used before asking the manager. A null
        // result or a SecurityException falls through to the drawable path below.
        if (SdkLevel.isAtLeastOMr1) {
            try {
                (wallpaperColors ?: wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM))?.let {
                    return ExtractedWallpaperColors(
                        primaryColor = it.primaryColor.toArgb(),
                        secondaryColor = it.secondaryColor?.toArgb(),
                        tertiaryColor = it.tertiaryColor?.toArgb(),
                        colorHints = try { it.colorHints } catch (e: Exception) { reportError(e, "getColorHints not available"); 0 }
                    )
                }
            } catch (e: SecurityException) {
                logError(e)
            }
        }

        // A null wallpaperInfo means a static wallpaper. Its drawable is read only below O MR1,
        // since on newer levels the color API above already covered it.
        val wallpaperDrawable = when (val wallpaperInfo = wallpaperManager.wallpaperInfo) {
            null -> if (!SdkLevel.isAtLeastOMr1) try {
                @SuppressLint("MissingPermission")
                wallpaperManager.drawable
            } catch (e: Exception) { null } else null
            else -> when (wallpaperInfo.packageName) {
                "net.nurik.roman.muzei" -> try {
                    // The resulting IllegalStateException is caught by the Throwable handler, so
                    // this package yields null rather than crashing on the main thread.
                    check(Looper.myLooper() != Looper.getMainLooper()) {
                        "getCurrentArtworkBitmap cannot be called on the main thread"
                    }
                    BitmapFactory.decodeStream(context.contentResolver.openInputStream(MuzeiArtwork.CONTENT_URI))
                        ?.let { BitmapDrawable(null, it) }
                } catch (e: Throwable) { null }
                else -> wallpaperInfo.loadThumbnail(context.packageManager)
            }
        } ?: return null

        val palette = when (wallpaperDrawable) {
            is BitmapDrawable -> wallpaperDrawable.bitmap
                .takeIf { !it.isRecycled }
                ?.let {
                    try {
                        ColorPalette.fromBitmap(it)
                    } catch (e: Exception) { null }
                }

            else -> {
                val intrinsicWidth = wallpaperDrawable.intrinsicWidth
                val intrinsicHeight = wallpaperDrawable.intrinsicHeight
                // Drawables with no intrinsic size, such as ones reporting -1, are rendered into a
                // 112x112 source size before scaling.
                val width = if (intrinsicWidth > 0 && intrinsicHeight > 0) intrinsicWidth else 112
                val height = if (intrinsicWidth > 0 && intrinsicHeight > 0) intrinsicHeight else 112
                val scaledSize = ColorPalette.scaledSize(width, height)
                val bitmap = Bitmap.createBitmap(scaledSize.width, scaledSize.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                wallpaperDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                wallpaperDrawable.draw(canvas)
                val bitmapPalette = ColorPalette.fromBitmap(bitmap)
                // The bitmap is local to this branch, so it is freed as soon as the palette has
                // been computed.
                bitmap.recycle()
                bitmapPalette
            }
        } ?: return null

        return ExtractedWallpaperColors(
            primaryColor = palette.colors[0],
            secondaryColor = palette.colors.getOrNull(1),
            tertiaryColor = palette.colors.getOrNull(2),
            colorHints = palette.hints
        )
    }

    /**
     * Takes the shorter way around the hue circle, e.g. 350 and 10 give diff 340 and min(20, 340)
     * = 20, so the result always lies in 0..180.
     */
    fun hueDistance(hue1: Float, hue2: Float): Float {
        val diff = hue1 - hue2
        return min(360f - abs(diff), abs(diff))
    }
}
