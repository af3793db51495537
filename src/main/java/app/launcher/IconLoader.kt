/*
 * Resolves shortcut icons through a chain of fallbacks: a decoded icon URI, then the app's own
 * icon from the package manager, then the bundled link icon. Known action kinds map to fixed icons
 * before that chain is tried. All lookups go through the context inherited from ItemContext. The
 * companion's badge helper takes its context as an argument instead.
 */
package app.launcher

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.UserHandle
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import java.io.IOException

/**
 * Loads the icons of shortcuts: from an icon URI, from an app's package, or the icon of an action
 * kind. It is also the item context the shortcut items of the lists are built on.
 */
class IconLoader : IconContext() {
    private val packageManager: PackageManager get() = context.packageManager

    /** The icon of a content or resource URI; null when it cannot be read. */
    fun getIconForUri(uri: Uri?, needsBadge: Boolean, packageName: String?): Drawable? {
        if (uri == null) return null
        val icon = try {
            // openInputStream may return null, and decodeStream returns null for bytes that are
            // not an image; either case gives null, and use closes the stream on every path.
            context.contentResolver.openInputStream(uri)?.use { stream ->
                BitmapFactory.decodeStream(stream)?.let { BitmapDrawable(context.resources, it) }
            }
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        } ?: return null
        return icon
    }

    /** The icon standing for a package: the given drawable (the app's own icon when none). */
    fun getDrawable(drawable: Drawable?, packageName: String?): Drawable {
        // Example: a null drawable with an uninstalled or empty package falls through both steps
        // to the link drawable, which the !! expects to exist.
        return drawable ?: appIcon(packageName) ?: ContextCompat.getDrawable(context, R.drawable.ic_link_diagonal)!!
    }

    /** The icon of an action kind of a Sesame shortcut (call, sms, email); the app's icon otherwise. */
    fun getActionDrawable(action: String, packageName: String?): Drawable {
        // Only "call", "sms" and "email" have fixed icons; any other action takes the app icon or
        // the link icon.
        val res = actionIconRes(action) ?: return getDrawable(null, packageName)
        return ContextCompat.getDrawable(context, res)!!
    }

    /** The icon of an action of a Sesame shortcut. */
    fun loadShortcutIcon(category: String, packageName: String?): Drawable = getActionDrawable(category, packageName)

    /** A Sesame shortcut's icon: its icon URI, else the app's icon, else the link icon. */
    fun load(iconUri: Uri?, label: String?, packageName: String?): Drawable =
        getIconForUri(iconUri, false, packageName) ?: getDrawable(null, packageName)

    private fun actionIconRes(action: String): Int? = when (action) {
        "call" -> R.drawable.ic_call_24dp
        "sms" -> R.drawable.ic_message_24dp
        "email" -> R.drawable.ic_mail_outline_white_24dp
        else -> null
    }

    private fun appIcon(packageName: String?): Drawable? {
        // A null or empty name gives null without asking the package manager; an uninstalled
        // package gives null through the catch below.
        if (packageName.isNullOrEmpty()) return null
        return try {
            packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    companion object {
        /** The drawable with the badge of the user's profile (none for the main user). */
        @JvmStatic
        fun withUserBadge(context: Context, drawable: Drawable?, user: UserHandle?): Drawable? {
            // With no drawable or no user, the input comes back unchanged.
            if (drawable == null || user == null) return drawable
            return context.packageManager.getUserBadgedIcon(drawable, user)
        }
    }
}
