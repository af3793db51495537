package app.launcher

import android.content.pm.ShortcutInfo
import app.launcher.Y5XQuXxv2rdPqUEzV9

// Waits for the matching shortcut to show up in the first two lists, then unregisters itself and passes it on.
internal class ShortcutRemovalListener(private val controller: ShortcutsController, private val callback: Y5XQuXxv2rdPqUEzV9<ShortcutTarget>, private val info: ShortcutInfo, private val change: ChangeItem) : SurveyAnswerCallback {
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
                it.key == change &&
                it.hasIcon()
            }
            ?.also {
                // Unregisters before the callback runs, so a later list change cannot deliver the
                // same shortcut twice.
                controller.dispatcher.onStopped(callback = this)
                callback.Gk5onKUKUNgI0u94EeW(it)
            }
    }
}
