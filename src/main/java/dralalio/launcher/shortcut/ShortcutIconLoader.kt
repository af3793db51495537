/*
 * Loads a launcher shortcut's icon into an image view. The drawable is fetched on the IO
 * dispatcher and badged for the shortcut's user, then set on the view once withContext returns.
 */
package dralalio.launcher.shortcut

import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import app.launcher.IconLoader
import app.launcher.LauncherController
import app.launcher.ShortcutItem
import app.launcher.app
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShortcutIconLoader(
    private val imageView: AppCompatImageView,
    private val launcher: LauncherController,
    private val shortcut: ShortcutItem,
) {
    /**
     * Call this from a coroutine whose context may touch the view, because only loadDrawable runs
     * on IO.
     */
    suspend fun loadIcon() {
        val drawable = withContext(Dispatchers.IO) {
            loadDrawable()
        }
        imageView.setImageDrawable(drawable)
    }

    private fun loadDrawable(): Drawable? {
        val userHandle = launcher.app.userHandles.getUserHandle(
            shortcut.getUserId(),
        )
        // This passes density 0, while getShortcutIcon takes the density from its caller.
        val drawable = shortcut.iconSource.getIcon(shortcut.shortcutInfo, 0)
        return IconLoader.withUserBadge(
            launcher.app.contextProvider.invoke(),
            drawable,
            userHandle,
        )
    }

    /** The icon of one of the app's platform shortcuts at the density. */
    fun getShortcutIcon(info: ShortcutInfo, density: Int): Drawable? = shortcut.iconSource.getIcon(info, density)
}
