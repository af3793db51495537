/*
 * Reads stored shortcuts again from their rows and tells whether the home screen is resumed. It
 * also reads whether pinned shortcuts go to the home screen, and runs shortcut table writes
 * through a new session each time.
 */
package app.launcher

import android.content.SharedPreferences
import org.koin.java.KoinJavaComponent

/** The stored shortcut items, looked up by their row; and whether the home screen is in front. */
class ShortcutCache(private val homeActivityController: HomeActivityController) {
    /** The stored item of a shortcut, read again from its row; null when it is no longer stored. */
    fun lookup(target: ShortcutTarget): ShortcutTarget? {
        // The row is found by the target key's id; a deleted row gives null, not the stale target.
        val row = shortcutDatabase().get(target.key.id) ?: return null
        // The item is rebuilt from the row with the IconLoader from Koin, so its fields match what
        // is stored now.
        return ShortcutTarget(KoinJavaComponent.get(IconLoader::class.java), row)
    }

    /** A new shortcut can be dragged into place by hand: the home screen is in front. */
    fun isDraggable(): Boolean = homeActivityController.resumed.value == true
}

/** Whether shortcuts other apps pin are put on the home screen by themselves. */
class PinPreferences(private val prefs: SharedPreferences) {
    /**
     * An unset preference counts as true, so pinned shortcuts go to the home screen by default.
     */
    val isPinned: Boolean get() = prefs.getBoolean(KEY, true)

    companion object {
        const val KEY = "dralalio.launcher.key.ADD_PINNED_SHORTCUTS_TO_HOME"
    }
}

/** Runs writes to the stored shortcuts in a session of the shortcut table. */
class ShortcutDispatcher(private val store: ShortcutDatabase, private val feeds: FeedManager) {
    /**
     * Each call builds a new DAO and session on the same store, and the block's result is returned
     * as is.
     */
    fun withSession(block: (ShortcutCustomTableDao.Session<*>) -> Any): Any =
        block(ShortcutCustomTableDao(store).Session<ShortcutTarget>())

    /** A feed listener waiting for a shortcut stops listening. */
    fun onStopped(callback: FeedListener) = feeds.removeListener(callback)
}
