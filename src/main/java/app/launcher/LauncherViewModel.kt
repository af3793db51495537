/*
 * Keeps the shown page as a plain field and the selected row as LiveData that views observe;
 * opening settings goes straight to SettingsActivity.
 */
package app.launcher

import android.content.Context
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.settings.SettingsActivity

/**
 * State of the app list page: the page that shows, the selected row (for keyboard use) and the
 * way to the launcher's settings.
 */
class LauncherViewModel(private val context: Context) {
    /** The page that shows. */
    var state: SwipeableListItem? = null

    /** Index of the selected row of the page. */
    val selection = MutableLiveData<Int>()

    fun selectItem(index: Int) {
        // Setting value must happen on the main thread.
        selection.value = index
    }

    fun showSettings() {
        SettingsActivity.Companion.open(context, null)
    }
}
