package app.launcher

import androidx.lifecycle.MutableLiveData

/**
 * Which page of the home screen shows: home, the app list or search. The screen's activity follows
 * [currentPage] and runs the commands posted to [pageChanges].
 */
class MainPager(private val dialogs: DialogLauncher) {
    val currentPage = MutableLiveData(LayoutPosition.HOME)

    /** Commands for the home activity, e.g. when a page hands over to another activity. */
    val pageChanges = MutableLiveData<ActivityCommand>()

    /** Closes what shows over home and goes to the home page; [onShown] runs once it shows. */
    fun showHome(onShown: () -> Unit = DefaultShownCallback) {
        dialogs.closeCurrentDialog(false)
        if (currentPage.value != LayoutPosition.HOME) currentPage.value = LayoutPosition.HOME
        onShown()
    }

    fun showAllApps(animate: Boolean) {
        currentPage.value = LayoutPosition.ALL
    }

    fun openSearch() {
        currentPage.value = LayoutPosition.SEARCH
    }

    fun openPage(page: FabActionsPage) {
        page.open()
    }

    /** Runs a command on the home activity. */
    fun navigate(command: ActivityCommand) {
        pageChanges.value = command
    }
}
