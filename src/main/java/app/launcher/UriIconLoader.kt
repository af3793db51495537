/*
 * Parses the stored URI string and asks the IconLoader from Koin for the icon it names.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.net.Uri
import org.koin.java.KoinJavaComponent

/** Loads a shortcut's icon from its icon URI. */
class UriIconLoader(val iconUri: String?) {
    fun load(): Drawable? {
        // A null or empty iconUri returns null without fetching the IconLoader.
        val uri = iconUri?.takeIf { it.isNotEmpty() }?.let(Uri::parse) ?: return null
        return KoinJavaComponent.get<IconLoader>(IconLoader::class.java).getIconForUri(uri, false, null)
    }
}
