/*
 * Holds the content URI of a live wallpaper's artwork provider; the class has no instances.
 */
package app.launcher;

import android.net.Uri;

/** The current artwork of the Muzei live wallpaper, as its content provider publishes it. */
public final class MuzeiArtwork {
    /**
     * Parsed once when the class loads and shared.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.apps.muzei/artwork");

    /**
     * The private constructor stops instances from being made.
     */
    private MuzeiArtwork() {
    }
}
