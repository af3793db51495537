/*
 * Runs the home screen's toolbar search. SearchController keeps weak references to the field a
 * search came from and to the registered toolbar field. It makes one SearchPresenter on the first
 * search, queues it on the item repository, and publishes SearchState through
 * itemBinder.searchState. actionMenu() decides where typed text goes: during an active search, to
 * pageQuery, whose callback forwards the query to an attached icon search page or else to the
 * search page. The other types are small state holders the toolbar reads: engine rows, pinned
 * quick actions in shared preferences, the pull-to-search setting, and the toolbar's position.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.widget.WidgetManager
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import ninja.sesame.lib.bridge.v1.SearchAdapter
import ninja.sesame.lib.bridge.v1.SearchResults
import org.koin.java.KoinJavaComponent

/*
 * The home screen's search as the toolbar (SearchToolbar) drives it: the search state, the
 * toolbar's settings and position, and what the search offers besides the matches.
 */

/** The state of the home screen's search: active while a search the toolbar started shows. */
data class SearchState(val isActive: Boolean, val query: String = "", val trigger: Int = 0)

/** Sets the value to what block makes of the current one; nothing while there is no value. */
fun <T> MutableLiveData<T>.update(block: T.() -> T) {
    /**
     * With no value yet, block is never called and the live data stays empty, so this cannot seed
     * a first value.
     */
    val current = value ?: return
    /**
     * Assigns through setValue, so the call has to be made on the main thread.
     */
    value = current.block()
}

/**
 * Starts and ends the searches of the home screen's toolbar. A search shows the search page
 * (SearchPresenter) over the home list with the matches for the text of the field it came from;
 * while it shows, typed text goes to that page (through the PAID_ACTIONS menu the toolbar hands
 * the text to). Clearing it empties that field again and goes back to the home list.
 */
class SearchController(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val pager: MainPager,
    private val itemBinder: ItemBinder,
) {
    /**
     * The field the current search came from. It is held weakly, so it keeps no view alive.
     * clearSearch prefers it to field and then drops it.
     */
    private var source: WeakReference<ToolbarTextView>? = null

    /** The toolbar's text field, as the toolbar registered it: a handled command empties it too. */
    private var field: WeakReference<ToolbarTextView>? = null

    fun attachField(field: ToolbarTextView) {
        this.field = WeakReference(field)
    }
    /**
     * Returned by actionMenu() when no search page is showing. Its type, NONE, is neither of the
     * two types the toolbar hands text to.
     */
    private val menu = SearchActionMenu(SearchActionType.NONE)
    private val quickActions = SearchQuickActions(prefs)
    /**
     * showsToolbar is read from the preferences once, here, and stays that way until something
     * assigns it.
     */
    private val pullToSearch = PullToSearch(context, PullToSearch.Settings(prefs))

    /** The search page, made on the first search (the home screen exists by then). */
    private var page: SearchPresenter? = null

    /** The icon search page (CustomIconSearchItem) while it is open; it takes the typed text. */
    private var iconSearch: CustomIconSearchItem? = null

    /** Hands the query the toolbar typed to the search page, which searches again. */
    private val pageQuery = PaidActions { actions ->
        iconSearch?.takeIf { it.isAttached }?.let {
            // An attached icon search page takes the query alone, and the search page keeps its
            // old query.
            it.delegate.search(it, actions.query)
            return@PaidActions
        }
        page?.let {
            // Both queries are set before restartJob runs.
            it.previousQuery = actions.previousQuery
            it.query = actions.query
            it.restartJob()
        }
    }

    fun mode(): SearchMode = SearchMode.SEARCH

    /** Searches for the field's text; trigger tells how the search was asked for (1: the keyboard). */
    fun launchSearch(source: ToolbarTextView, trigger: Int) {
        // source is kept even when the keyboard action below launches the first match instead, so
        // a later clearSearch still empties this field.
        this.source = WeakReference(source)
        val query = source.textString()
        // The keyboard's action on the query the search already shows launches its first match.
        val shown = page
        // Example: the page shows matches for "cam" and the keyboard's action comes with "cam"
        // still typed. Trigger 1, active search and the same query, so the first row's item runs
        // and no new search starts. With "came" typed, or with trigger 0, the search runs again.
        if (trigger == 1 && itemBinder.searchState.value?.isActive == true && shown != null && shown.query == query) {
            // If the page is empty, or its first row is of another type, this falls through to a
            // fresh search of the same query.
            val first = shown.items.firstOrNull() as? ListItemRow
            if (first != null) {
                first.item.onAction(KoinJavaComponent.get<HomeScreen>(HomeScreen::class.java), null, first, null)
                return
            }
        }
        // Published before showPage and openSearch run, so anything reading searchState during
        // them already sees the new query.
        itemBinder.searchState.value = SearchState(true, query, trigger)
        showPage(query)
        pager.openSearch()
    }

    /** Opens the search page for the query (or searches again on it when it already shows). */
    private fun showPage(query: String) {
        val home = KoinJavaComponent.get<HomeScreen>(HomeScreen::class.java)
        // Made on the first search and reused for every later one, even after clearSearch.
        val current = page ?: SearchPresenter(home, home.itemRepository.provideFeed()).also { page = it }
        // With the Sesame integration on, the page gets Sesame's search to ask for its shortcuts
        // (SearchPresenter merges the answers for the query with the apps it finds).
        if (current.results == null && home.integrations.sesameIntegration.isIntegrationActive()) {
            // Attached only while the page has no results. If the integration is off at the first
            // search and turned on later, the next search attaches them.
            current.results = SearchResults("", 0, emptyList(), SearchAdapter(current))
        }
        // The page's old query is read before being overwritten, and it becomes previousQuery for
        // both pageQuery and the page. Example: "ca" then "cam" leaves previousQuery "ca" and
        // query "cam" in both.
        pageQuery.previousQuery = current.query
        pageQuery.query = query
        current.previousQuery = current.query
        current.query = query
        if (!current.isAttached) {
            home.itemRepository.enqueue(current)
        }
        current.restartJob()
    }

    /** Opens the icon search page over the home list: the toolbar's text searches the icons. */
    fun openIconSearch(page: CustomIconSearchItem) {
        // Kept until clearSearch. While it is set and attached, pageQuery sends typed text here
        // instead of to the search page.
        iconSearch = page
        val home = KoinJavaComponent.get<HomeScreen>(HomeScreen::class.java)
        // The field shows and takes the focus before the search is active, so it stays active.
        showField(View.VISIBLE)
        home.toolbarState.focusRequests.value = true
        itemBinder.searchState.value = SearchState(true)
        home.itemRepository.enqueue(page)
    }

    /** Ends the search: the field it came from is emptied and the home list shows again. */
    fun clearSearch() {
        (source?.get() ?: field?.get())?.setText("")
        // After source is dropped, the next clear falls back to the registered field.
        source = null
        itemBinder.searchState.value = SearchState(false)
        // The field is hidden again only when pull-to-search does not pin the toolbar. A pinned
        // field stays visible.
        iconSearch?.let {
            iconSearch = null
            if (!pullToSearch.showsToolbar) showField(View.INVISIBLE)
            if (it.isAttached) {
                it.resetDirty()
                it.matchesFilter()
            }
        }
        // The search page itself is kept for the next search; only a page still on the list is
        // reset.
        page?.let {
            if (it.isAttached) {
                it.resetDirty()
                it.matchesFilter()
            }
        }
    }

    /** Shows or hides the toolbar's field over the list, whose rows start below it while it shows. */
    private fun showField(visibility: Int) {
        (field?.get()?.parent as? View)?.visibility = visibility
        (KoinJavaComponent.get<HomeScreen>(HomeScreen::class.java).activityTracker.homeActivity as? HomeActivity)?.homeController?.updateMargins()
    }

    /** The actions the search offers besides the matches: while a search shows, its query. */
    fun actionMenu(): SearchActionMenu =
        if (itemBinder.searchState.value?.isActive == true && (page != null || iconSearch != null)) pageQuery else menu

    fun quickActions(): SearchQuickActions = quickActions

    fun pullToSearch(): PullToSearch = pullToSearch
}

/**
 * Kinds of the action menus of the search. The toolbar hands the typed text to the menus of
 * PAID_ACTIONS (4) and SEARCH_ENGINES (6), so those two keep their places.
 */
enum class SearchActionType {
    /**
     * Ordinals run from NONE at 0 to SEARCH_ENGINES at 6. An entry inserted before PAID_ACTIONS or
     * SEARCH_ENGINES shifts their ordinals.
     */
    NONE,
    APPS,
    SHORTCUTS,
    CONTACTS,
    PAID_ACTIONS,
    SETTINGS,
    SEARCH_ENGINES,
}

/** A menu of actions the search shows besides the matches. */
open class SearchActionMenu(val type: SearchActionType)

/** Pro actions that work on the query; refresh() runs them again for a new query. */
class PaidActions(private val onQueryChanged: (PaidActions) -> Unit) :
    SearchActionMenu(SearchActionType.PAID_ACTIONS) {
    var query: String = ""
    var previousQuery: String = ""

    /**
     * Passes the menu itself, so the callback reads query and previousQuery as they were last set.
     */
    fun refresh() = onQueryChanged(this)
}

/** A web search engine: its name and the address with %s where the query goes. */
class SearchEngine(val label: CharSequence, private val address: String) {
    /**
     * Every %s is replaced by the encoded query: "a b" becomes "a%20b" and "&" becomes "%26". An
     * address without %s comes back unchanged and ignores the query.
     */
    fun searchUri(query: String): Uri = Uri.parse(address.replace("%s", Uri.encode(query)))
}

/** The search engines offered for the query; parent holds the rows shown for them. */
class SearchEngineActions(
    val parent: Rows,
    val engines: List<SearchEngine>,
    val selection: Int,
) : SearchActionMenu(SearchActionType.SEARCH_ENGINES) {
    var currentQuery: String = ""

    /**
     * Both lists are CopyOnWriteArrayList. Iteration walks a snapshot, so adding during a walk
     * throws nothing, and each write copies the array.
     */
    class Rows {
        val items: MutableList<Row> = CopyOnWriteArrayList()
        val listeners: MutableList<() -> Unit> = CopyOnWriteArrayList()
    }

    /** One engine with the address of its search for the query; selected is the engine in use. */
    class Row(val engine: SearchEngine, val uri: Uri, val selected: Boolean)
}

/** Binds the engine rows to the query: each row gets the engine's search for it. */
class SearchEngineActionsBinding(
    actions: SearchEngineActions,
    items: MutableList<SearchEngineActions.Row>,
    engines: List<SearchEngine>,
    selection: Int,
    query: String,
) {
    init {
        // One row per engine, in the engines' order. Only the row whose index equals selection is
        // marked, so a selection of -1, or of size or more, marks none.
        val rows = engines.mapIndexed { index, engine ->
            SearchEngineActions.Row(engine, engine.searchUri(query), index == selection)
        }
        items.clear()
        items.addAll(rows)
        // The listeners run synchronously, in the order they were added, after items holds the new
        // rows.
        for (listener in actions.parent.listeners) listener()
    }
}

/** An action of the search's quick actions bar by id; kind 4 pins it to the bar. */
data class QuickAction(val id: String, val kind: Int)

/** The quick actions of the search. */
class SearchQuickActions(prefs: SharedPreferences) {
    val googleSearch = QuickSearchAction("google_search", prefs)
}

/** One quick action of the search; its settings keep the action pinned to the bar, if any. */
class QuickSearchAction(val id: String, private val prefs: SharedPreferences) {
    fun settings(): Settings = Settings(prefs, id)

    class Settings(private val prefs: SharedPreferences, private val id: String) {
        // The key is a fixed prefix followed by the action's id, so each action has its own stored
        // pin.
        fun pinnedAction(): PinnedAction = PinnedAction(prefs, "dralalio.launcher.key.QUICK_ACTION_PINNED_$id")
    }

    /** The pinned action, stored as "id:kind". */
    class PinnedAction(private val prefs: SharedPreferences, private val key: String) {
        /**
         * Example: "web:4" gives QuickAction("web", 4), and "a:b:4" gives id "a:b" because only
         * the last colon splits. "web:x" or "web" gives null, since the part after the split is
         * not a number. "4" alone gives id "4" and kind 4.
         */
        fun get(): QuickAction? {
            val value = prefs.getString(key, null) ?: return null
            val id = value.substringBeforeLast(':')
            val kind = value.substringAfterLast(':').toIntOrNull() ?: return null
            return QuickAction(id, kind)
        }

        /**
         * Null removes the key. The edit extension applies asynchronously by default.
         */
        fun set(action: QuickAction?) {
            prefs.edit {
                if (action == null) remove(key) else putString(key, "${action.id}:${action.kind}")
            }
        }
    }
}

/**
 * Pulling down on the home screen to search: whether the search toolbar shows at the top
 * (KEY_TOOLBAR) and, while it does not, the search icon shown in its place.
 */
class PullToSearch(private val context: Context, @JvmField val settings: Settings) {
    class Settings(@JvmField val prefs: SharedPreferences)

    /**
     * Read once at construction. Assigning it later does not write the preference back.
     */
    var showsToolbar: Boolean = settings.prefs.getBoolean("KEY_TOOLBAR", false)

    /**
     * Chosen once, from showsToolbar at construction, and left as it is when showsToolbar changes
     * later.
     */
    var toolbarIcon: ResourceIcon? =
        if (showsToolbar) null else ResourceIcon(context, R.drawable.ic_search_24dp)

    private val listeners = Listeners()

    fun context(): Context = context

    fun listeners(): Listeners = listeners

    /** Told when the toolbar setting changed. */
    inner class Listeners {
        private val list = CopyOnWriteArrayList<(PullToSearch) -> Unit>()

        fun add(listener: (PullToSearch) -> Unit) {
            list.add(listener)
        }

        /**
         * Calls each listener with the given source. A listener added during the loop is not
         * called in that pass.
         */
        fun notifyChanged(source: PullToSearch) {
            for (listener in list) listener(source)
        }
    }
}

/** A drawable of the app's resources, loaded when shown. */
class ResourceIcon(val context: Context, val resId: Int) {
    fun load(): Drawable? = ContextCompat.getDrawable(context, resId)
}

/**
 * The search toolbar's state: pinned while the toolbar setting is on (it then always shows), and
 * requests to focus its text field.
 */
class ToolbarState(private val pullToSearch: PullToSearch) {
    val focusRequests = MutableLiveData(false)

    fun isPinned(): Boolean = pullToSearch.showsToolbar
}

/** Where the home screen's search toolbar sits: below the status bar, one toolbar high. */
class HomeLayout(
    private val context: Context,
    private val padding: PaddingManager,
    private val feeds: AppPreferences,
    private val widgets: WidgetManager,
) {
    /**
     * Recomputed on every read from the current insets, as toolbarHeight is. For toolbarHeight,
     * density 2.75 gives 56 × 2.75 = 154 px, and toInt drops any fraction.
     */
    val toolbarTop: Int
        get() = padding.insets.top + context.resources.getDimensionPixelSize(R.dimen.toolbar_padding_size)

    /** The standard toolbar height, 56 dp. */
    val toolbarHeight: Int
        get() = (56 * context.resources.displayMetrics.density).toInt()

    /** Gives the home widget the width share (percent). */
    fun applyWidth(widthPercent: Int) {
        val widget = feeds.widget().currentWidget() as? WidgetConfig ?: return
        widgets.updateWidget(widget, widthPercent)
    }
}

/**
 * The home screen's configurable places: the home widget (shown as a pop-up) and the floating
 * button's two actions.
 */
class HomeConfig(private val feeds: AppPreferences, private val widgets: WidgetManager) {
    /** One place and the item in it. */
    class Slot(private val feed: FeedPages) {
        fun get(): ListItem? = feed.selectedItem

        fun set(item: ListItem?) = feed.setSelectedItem(item)
    }

    /**
     * Each call wraps the feed in a new Slot. A Slot holds no state of its own, so reads and
     * writes go straight to the feed.
     */
    fun activePopup(): Slot = Slot(feeds.widget())

    fun primaryFabAction(): Slot = Slot(feeds.prefs().shortcuts())

    fun secondaryFabAction(): Slot = Slot(feeds.prefs().fabSwipeUpAction())

    /** Takes the home widget off the launcher. */
    fun removePopupWidgets() {
        val widget = activePopup().get() ?: return
        widgets.removeWidget(widget)
    }
}
