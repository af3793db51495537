/*
 * Page state holder for the home screen. It keeps the shown page in a LiveData starting at HOME
 * and one-shot activity commands in a second LiveData. Callers switch pages through navigate,
 * showHome, showAllApps or openSearch, and the activity observing currentPage does the actual
 * switch. Setting these LiveData values must happen on the main thread. Favorites are read from
 * preferences that Koin injects lazily.
 */
package app.launcher

import androidx.lifecycle.MutableLiveData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Which page of the home screen shows: home, the app list or search. The screen's activity follows
 * [currentPage] and runs the commands posted to [pageChanges].
 */
class MainPager(private val dialogs: DialogLauncher) : Launcher, KoinComponent {
    /**
     * Resolved lazily through Koin on first use.
     */
    private val screen: HomeScreen by inject()
    private val feeds: AppPreferences by inject()

    /**
     * Starts at HOME, so a null value is treated as home everywhere below.
     */
    val currentPage = MutableLiveData(LayoutPosition.HOME)

    /** The page showing now. */
    fun position(): LayoutPosition = currentPage.value ?: LayoutPosition.HOME

    /** Commands for the home activity, e.g. when a page hands over to another activity. */
    val pageChanges = MutableLiveData<ActivityCommand>()

    /** Closes what shows over home and goes to the home page (from any page over it); [onShown] runs once it shows. */
    fun showHome(onShown: () -> Unit = DefaultShownCallback) {
        // Any open dialog is closed first, so home is not left covered.
        dialogs.closeCurrentDialog(false)
        currentPage.value = LayoutPosition.HOME
        // onShown runs right after the value is set, in the same call.
        onShown()
    }

    fun showAllApps(animate: Boolean) {
        // Every call sets ALL, whatever animate is.
        currentPage.value = LayoutPosition.ALL
    }

    fun openSearch() {
        currentPage.value = LayoutPosition.SEARCH
    }

    fun openPage(page: FabActionsPage) {
        // Delegates to the page, which opens itself.
        page.open()
    }

    /** Runs a command on the home activity. */
    fun navigate(command: ActivityCommand) {
        // Only the latest command is kept; a second command set before the observer runs replaces
        // the first.
        pageChanges.value = command
    }

    /** The page the Tab key and the gamepad's buttons switch to: the app list from home, else home. */
    fun currentTarget(): LayoutPosition =
        if (currentPage.value == LayoutPosition.HOME) LayoutPosition.ALL else LayoutPosition.HOME

    /** Shows the page. */
    fun navigate(page: LayoutPosition) {
        // HOME, ALL and SEARCH go through their helpers so their side effects run; any other
        // position is just stored.
        when (page) {
            LayoutPosition.HOME -> showHome()
            LayoutPosition.ALL -> showAllApps(true)
            LayoutPosition.SEARCH -> openSearch()
            else -> currentPage.value = page
        }
    }

    /**
     * Opens the favorite at [position] (1 for the first) from home, as a tap on it would; positions
     * past the end of the favorites do nothing.
     */
    fun launchFavorite(controller: RecyclerLayoutController, position: Int) {
        // Favorites launch only from the home page; elsewhere the call does nothing.
        if (currentPage.value != LayoutPosition.HOME) return
        val favorites = feeds.prefs().favorites().items
        // The position is 1-based: 1 gives index 0. Position 0 gives index -1, and getOrNull
        // returns null for it just as for a position past the end.
        val item = favorites.getOrNull(position - 1) ?: return
        // The item acts as if tapped on the home list, with launch options animating from the
        // recycler view.
        item.onAction(screen, controller.recyclerView, null, LaunchAnimations.makeOptions(controller.recyclerView))
    }

    /**
     * A null page maps to HOME, and positions beyond the three known ones map to OTHER.
     */
    override fun getState(): LauncherScreen = when (currentPage.value) {
        LayoutPosition.HOME, null -> LauncherScreen.HOME
        LayoutPosition.ALL -> LauncherScreen.ALL_APPS
        LayoutPosition.SEARCH -> LauncherScreen.SEARCH
        else -> LauncherScreen.OTHER
    }

    override fun dismiss() {
        // Only the current dialog is closed; the page stays as it is.
        dialogs.closeCurrentDialog(false)
    }
}
