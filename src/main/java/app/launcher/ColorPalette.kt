/*
 * Reduces a bitmap to at most 112 x 112 pixels and counts its mostly opaque pixels in coarse color
 * buckets, keeping the three fullest buckets as colors. The mean luminance of the same pixels sets
 * the dark-text or dark-theme hint bit. scaledSize gives the sample size and fromBitmap does the
 * counting, returning null when no pixel is opaque enough.
 */
package app.launcher

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size
import androidx.core.graphics.ColorUtils
import kotlin.math.sqrt

/**
 * The main colors of a wallpaper image, most frequent first, with the WallpaperColors hints
 * (dark text, dark theme) its brightness supports. Used where the system gives no wallpaper
 * colors.
 */
class ColorPalette(val colors: List<Int>, val hints: Int) {

    companion object {
        /** Pixel count the image is reduced to before counting colors. */
        private const val MAX_AREA = 112 * 112

        // The same bits as WallpaperColors.HINT_SUPPORTS_DARK_TEXT and HINT_SUPPORTS_DARK_THEME.
        private const val HINT_DARK_TEXT = 1
        private const val HINT_DARK_THEME = 2

        /** The size of an image of width x height reduced to at most MAX_AREA pixels. */
        @JvmStatic
        fun scaledSize(width: Int, height: Int): Size {
            // Long multiplication keeps large images from overflowing Int before the comparison.
            val area = width.toLong() * height
            if (area <= MAX_AREA) return Size(width, height)
            // Both sides shrink by the same factor, so the aspect ratio stays: 1080x1920 gives
            // scale 112/1440 and 84x149 pixels. A side that would round to 0 becomes 1.
            val scale = sqrt(MAX_AREA.toDouble() / area)
            return Size((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1))
        }

        /**
         * Counts the colors of the bitmap in buckets of 4 bits per channel; null for an image with
         * no opaque pixel.
         */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap): ColorPalette? {
            val size = scaledSize(bitmap.width, bitmap.height)
            val scaled = if (size.width != bitmap.width || size.height != bitmap.height)
                Bitmap.createScaledBitmap(bitmap, size.width, size.height, true) else bitmap
            val pixels = IntArray(scaled.width * scaled.height)
            scaled.getPixels(pixels, 0, scaled.width, 0, 0, scaled.width, scaled.height)
            // Only a bitmap made here is recycled, so the caller's bitmap stays usable.
            if (scaled !== bitmap) scaled.recycle()

            val counts = HashMap<Int, Int>()
            var luminanceSum = 0.0
            var opaque = 0
            for (pixel in pixels) {
                if (Color.alpha(pixel) < 0x80) continue
                opaque++
                luminanceSum += ColorUtils.calculateLuminance(pixel or 0xFF000000.toInt())
                // Keeps the top 4 bits of each channel with full alpha, so 0xFF3A7C15 falls in
                // bucket 0xFF307010.
                val bucket = (pixel and 0xF0F0F0) or 0xFF000000.toInt()
                counts[bucket] = (counts[bucket] ?: 0) + 1
            }
            if (opaque == 0) return null
            // Setting 0x08 per channel moves each bucket to its middle, so 0xFF307010 becomes
            // 0xFF387818. Fewer than three distinct buckets give fewer colors.
            val colors = counts.entries.sortedByDescending { it.value }.take(3).map { it.key or 0x080808 }
            val meanLuminance = luminanceSum / opaque
            var hints = 0
            // A mean between 0.3 and 0.7 sets neither hint.
            if (meanLuminance > 0.7) hints = hints or HINT_DARK_TEXT
            if (meanLuminance < 0.3) hints = hints or HINT_DARK_THEME
            return ColorPalette(colors, hints)
        }
    }
}
