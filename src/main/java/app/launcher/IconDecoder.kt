/*
 * Decodes the whole byte array with BitmapFactory, which gives null for undecodable bytes; the
 * safe call then skips the wrap.
 */
package app.launcher

import android.graphics.BitmapFactory

/** Turns the bytes of a stored icon (a compressed bitmap) back into a drawable. */
class IconDecoder {
    companion object {
        /** The icon, or null when the bytes are no bitmap. */
        fun decode(bytes: ByteArray): IconDrawable? =
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { IconDrawable(it) }
    }
}
