/*
 * Ties the home screen's list to its pages. The current page always comes from the ItemBinder of
 * the HomeScreen passed in. applyItems hands a page's rows to the lazily created adapter and
 * publishes their alphabet sections, while enqueue and matchesParent open a page over the list and
 * go back to a parent. Requests to the UI travel as LiveData values that the views observe. Koin
 * supplies the controller at construction and the feed, pager and FabState on first use.
 */
package app.launcher

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.lang.ref.WeakReference

/**
 * The home screen's repository of pages and state, resolved from Koin and wired by HomeScreen: it
 * keeps the screen (empty), the home activity controller (storage), the home feed and the pages
 * HomeScreen builds over it, the activities currently able to go home (dialogs), and the loading
 * state and events it posts to the UI. HomeScreen registers it as a home lifecycle observer.
 */
class ItemRepository(@JvmField val empty: HomeScreen) : Disposable, KoinComponent {

    /** An activity of the launcher that can send the user home (BaseActivity). */
    interface ImmersiveActivity {
        var appComponent: HomeScreen
        fun getInputMethodManager(): InputMethodManager
        var attachController: BaseController<out PopupSlot>?
        val baseActivity: BaseActivity
        fun goToHome()
    }

    /** A holder of the current home activity; HomeActivity clears it when a new one is created. */
    interface ActivityReference {
        var activity: Activity?
    }

    /**
     * Resolved when the repository is constructed, unlike the feed, which waits until it is first
     * used.
     */
    @JvmField val storage: HomeActivityController = get()

    @JvmField var configure: ConfigureAction? = null

    @JvmField var context: ActivityState? = null

    @JvmField var ioDispatcher: AllAppsPage? = null

    /** The page shown on the home screen (ItemBinder binds the same page). */
    val current: SwipeableListItem? get() = empty.itemBinder.page

    /** Resumed activities that handle the home key (BaseActivity adds and removes itself). */
    val dialogs = ArrayList<ImmersiveActivity>()

    /** Holders of the home activity, dropped when a new home activity is created. */
    val references = ArrayList<WeakReference<ActivityReference>>()

    /** The loading state of the list the UI shows. */
    val liveState = LiveState<LoadState>()

    /** The last event posted to the UI. */
    val events = MutableLiveData<Any>()

    /**
     * The first read resolves the feed once; homeFeed, provideFeed and scopeFeed all return this
     * same instance.
     */
    private val feed: HomeFeed by lazy { get<HomeFeed>() }

    /** The home feed, whatever page shows. */
    val homeFeed: HomeFeed get() = feed

    /** The home feed, for callers that attach it. */
    fun provideFeed(): HomeFeed = feed

    /** The home feed, for the pages scoped over it. */
    fun scopeFeed(): HomeFeed = feed

    /** Posts an event to the UI. */
    fun post(event: Any) {
        // LiveData.setValue must run on the main thread; an observer that is inactive when several
        // events arrive sees only the latest when it becomes active.
        events.value = event
    }

    /** The adapter of the screen's list: the rows of the current page. */
    val adapter: ItemListAdapter by lazy { ItemListAdapter(empty) }

    /** Positions the list is asked to scroll to; the list view follows. */
    val scrollRequests = MutableLiveData<Int>()

    /** Asks of the list view a new layout pass (a row changed its size). */
    val layoutRequests = MutableLiveData<Unit>()

    /** The page that shows. */
    fun currentList(): SwipeableListItem? = current

    fun scrollToPosition(position: Int) {
        scrollRequests.value = position
    }

    fun requestLayoutUpdate() {
        layoutRequests.value = Unit
    }

    /** The key of the page whose rows the list shows (set as a page applies its rows). */
    private var shownKey: LayoutPosition? = null

    /** Shows [items], the rows of the current page, in the list; [animate] animates the changes. */
    fun applyItems(items: List<OptionItem>, animate: Boolean) {
        // contains() compares against this key; rows applied while no page is current set it to
        // null, so contains then answers false for every key.
        shownKey = current?.key
        adapter.submit(items, animate)
        // The alphabet scrollbar shows the rows' sections, each at its first row.
        val sections = ArrayList<SectionList.ItemEventListener>()
        // Only the first row of each section is kept: sections A, A, B at rows 0, 1, 2 give A at 0
        // and B at 2, and rows with no action are skipped. The none check rescans the list, so
        // cost grows with rows times sections.
        items.forEachIndexed { index, row ->
            val section = row.action ?: return@forEachIndexed
            if (sections.none { it.action == section }) sections += SectionList.ItemEventListener(section, index)
        }
        // FabState is resolved from Koin on every call and receives the whole list at once.
        get<core.FabState>().label.value = sections
    }

    /** The row at [position] changed: it is bound again. */
    fun notifyChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /** Whether the list shows any rows. */
    fun hasItems(): Boolean = adapter.itemCount > 0

    /** The key of the current page. */
    fun getKey(): LayoutPosition? = current?.key

    /** Whether the list shows the rows of the page with [key]. */
    fun contains(key: LayoutPosition?): Boolean = key != null && key == shownKey

    /** The current page, whose rows the list shows. */
    fun getList(): SwipeableListItem? = current

    /** The current page, which takes the moves of the rows dragged in the list. */
    fun getMover(): SwipeableListItem? = current

    /** Drags of the list's rows (the list's item touch helper). */
    val dragCallback: ItemDragCallback by lazy { ItemDragCallback(adapter) }

    /** Goes back from the current page to [parent], which shows its rows again (the home feed: the pager's home page). */
    fun matchesParent(parent: SwipeableListItem): Boolean {
        val page = current
        // The current page is dismissed unless it is the parent itself, so going back to the page
        // already shown only registers it again.
        if (page != null && page != parent) page.dismiss()
        parent.register()
        // Only the home feed moves the pager, and only when the pager isn't already on HOME, so
        // currentPage observers see no repeated value.
        if (parent === feed) get<MainPager>().currentPage.run { if (value != LayoutPosition.HOME) value = LayoutPosition.HOME }
        // Always true, so callers can return it as a handled result.
        return true
    }

    /** Goes back from the current page to the home feed. */
    fun matchesAll(): Boolean = matchesParent(feed)

    /** The key of the page shown; HOME until a page has shown. */
    fun getMode(): LayoutPosition = current?.key ?: LayoutPosition.HOME

    /** Opens [page] over the list: it is attached and its rows show (the current page is kept as its way back). */
    fun enqueue(page: SwipeableListItem) {
        // attach runs before register, so the page is attached by the time it registers.
        page.attach()
        page.register()
    }

    /** Binds the rows of the list again (the launcher shortcut's "search" action). */
    fun refresh() = adapter.notifyDataSetChanged()

    /** Opens [page] (a page an action hands over, e.g. a profile's apps). */
    fun execute(page: SwipeableListItem) = enqueue(page)
}
