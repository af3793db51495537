/*
 * Builds the launcher's all-apps list: a header row that reflects the purchase state, one grouped
 * row per app from the app store's header factory, some system-action rows, and a work-profile
 * switch when another profile exists. Construction puts only the header into items and registers
 * for purchase-state and app-store callbacks. App or list changes restart the job, which runs
 * performWork to rebuild every row. adapterRef holds the current header; onStateChanged writes it,
 * and initItems and performWork read it.
 */
package app.launcher

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import java.util.concurrent.atomic.AtomicReference

class AllAppsPage(
    private val homeScreen: HomeScreen,
    feed: HomeFeed,
) : JobBoundController(
    homeScreen,
    FolderDestination.ALL,
    intArrayOf(9, 3),
    feed = feed,
), PurchaseManager.PurchaseStateListener, FabController.Callback, ToolbarPage, AppRepository.Listener {

    private val viewModel: LauncherViewModel by inject()
    private var showToolbar = prefs.getBoolean("KEY_TOOLBAR", false)
    /**
     * Because onStateChanged swaps this reference, a rebuild started later starts with the newest
     * header and not the one from construction.
     */
    private val adapterRef = AtomicReference(AllAppsHeaderItem(homeScreen, homeScreen.purchases.getState()))
    /**
     * Loaded only while the toolbar preference is off; otherwise getSearchIcon returns null.
     */
    private var searchIcon =
        if (!showToolbar) ContextCompat.getDrawable(getContext(), R.drawable.ic_search_24dp) else null
    private val showSearchBar = true
    private var tintBackground =
        prefs.getBoolean("dralalio.launcher.key.TINT_ALL_APPS_AND_SEARCH_BACKGROUND", true)
    /**
     * The empty label is deliberate: this state backs the sticky frequent-items placeholder that
     * performWork adds with index -1.
     */
    private val searchItem = ListItemState(
        ContextCompat.getDrawable(getContext(), R.drawable.ic_star_small),
        "",
        actionIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_star)
    )
    /**
     * One shared state object, so every system-action row shows the same icon and label.
     */
    private val settingsItem = ListItemState(
        ContextCompat.getDrawable(getContext(), R.drawable.ic_circle_small_24dp),
        getContext().getString(R.string.app_name_untranslated),
        actionIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_settings_small_24dp)
    )
    private val sessionId = ItemDefaults.newSessionId()

    /**
     * initItems runs before the listeners are added, so a callback that arrives early finds a
     * header at index 0 to replace.
     */
    init {
        initItems()
        homeScreen.adapter.addStateListener(this)
        getManager().appStore().addListener(this)
    }

    /** Apps were installed, removed or changed (a new label): the app list is built again. */
    override fun onAppsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
        // While scope is null there is no job to restart, so the change is ignored.
        if (scope != null) restartJob()
    }

    override fun onFabLongClick(fab: FloatingActionButton, position: Float): Boolean {
        viewModel.showSettings()
        return true
    }

    /**
     * If the list is still empty, only adapterRef changes and the next performWork adds the
     * header. If this page is the view model's current state, row 0 is selected again.
     */
    override fun onStateChanged(items: PurchaseState) {
        val headerItem = AllAppsHeaderItem(homeScreen, items)
        adapterRef.set(headerItem)
        if (this.items.isNotEmpty()) {
            this.items[0] = headerItem
            if (viewModel.state == this) {
                viewModel.selectItem(0)
            }
        }
    }

    override suspend fun performWork() {
        // The header factory runs on Dispatchers.Default, not on the calling thread.
        val frequent = withContext(Dispatchers.Default) {
            getManager().appStore().allAppsHeaderFactory()
        }

        // The collector is sized from the number of frequent apps.
        val allItems = ItemCollector<LauncherItem>(homeScreen, frequent.size)
        allItems.placeholders += ItemCollector.FrequentItemsHeader(searchItem, -1)
        allItems += adapterRef.get()

        frequent.forEach {
            allItems += getMapper().createHolder(
                homeScreen,
                GroupedListItem(homeScreen, 0, it)
            )
        }

        // Action 20 is added only while the purchase is active; actions 24 and 21 are always
        // added.
        if (homeScreen.adapter.getPurchase().isActive) {
            allItems += GroupedListItem(homeScreen, 0, SystemAction(homeScreen, 20), itemState = settingsItem)
        }
        allItems += GroupedListItem(homeScreen, 0, SystemAction(homeScreen, 24), itemState = settingsItem)
        allItems += GroupedListItem(homeScreen, 0, SystemAction(homeScreen, 21), itemState = settingsItem)
        // With a work profile the list ends with its switch: 16 pauses the work apps (quiet mode),
        // 17 turns them on again.
        val users = homeScreen.userCache
        // Every profile that is not the current user counts as work.
        val work = users.getUserList().filter { !users.isCurrentUser(it) }
        if (work.isNotEmpty()) {
            val quiet = users.getQuietModeStates()
            // With two work profiles and only one of them quiet, all() is false, so 16 is chosen.
            allItems += GroupedListItem(homeScreen, 0, SystemAction(homeScreen, if (work.all { quiet.isQuietModeEnabled(it) }) 17 else 16))
        }

        // The fields are assigned only after the list is complete; the sticky items are the same
        // list as defaultItems.
        items = allItems.items
        defaultItems = allItems.placeholders
        state.stickyItems = defaultItems
    }

    /** A list it follows changed (the hidden apps): the app list is built again. */
    override fun onListChanged(feed: Feed, previous: List<ListItem>, items: List<ListItem>,
                               added: Collection<ListItem>, removed: Collection<ListItem>, preserveScroll: Boolean) {
        if (scope != null) restartJob()
    }

    /**
     * Removing a widget refreshes the header from the current purchase state.
     */
    override fun onWidgetRemoved(widget: LauncherWidget) {
        updateHeader()
    }

    override fun isEnabled(): Boolean = false
    override fun isShowSearchBar(): Boolean = showSearchBar
    override fun onFabClick(fab: FloatingActionButton) {
        viewModel.showSettings()
    }

    override fun getSearchIcon(): Drawable? = searchIcon

    override fun isTintBackground(): Boolean = tintBackground

    /** The rows before the app list is loaded: the header. */
    private fun initItems() {
        items = mutableListOf<OptionItem>(adapterRef.get())
    }

    /** Shows the current pro status in the header again. */
    private fun updateHeader() = onStateChanged(homeScreen.purchases.getState())
}
