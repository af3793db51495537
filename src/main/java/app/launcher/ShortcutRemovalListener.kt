package app.launcher

import android.content.pm.ShortcutInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// Waits for the matching shortcut to show up in the first two lists, then unregisters itself and passes it on.
internal class ShortcutRemovalListener(private val controller: ShortcutsController, private val callback: CancellableContinuation<ShortcutTarget>, private val info: ShortcutInfo, private val change: ChangeItem) : FeedListener {
    /**
     * The drawer list is ignored; only favorites and the home screen are searched.
     */
    override fun onListsChanged(favorites: List<LauncherItem>, homeScreenList: List<LauncherItem>, drawerList: List<LauncherItem>) {
        (favorites + homeScreenList)
            .filterIsInstance<ShortcutTarget>()
            .find {
                // A match needs the same id, the same change key and a loaded icon; entries
                // without an icon are skipped.
                it.shortcutId == info.id &&
                it.changeItem == change &&
                it.hasIcon()
            }
            ?.also {
                // Unregisters before the callback runs, so a later list change cannot deliver the
                // same shortcut twice.
                controller.dispatcher.onStopped(callback = this)
                callback.resume(it)
            }
    }
}
