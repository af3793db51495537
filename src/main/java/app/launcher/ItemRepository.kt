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
        val inputMethodManager: InputMethodManager
        var attachController: BaseController<out PopupSlot>?
        val baseActivity: BaseActivity
        fun goToHome()
    }

    /** A holder of the current home activity; HomeActivity clears it when a new one is created. */
    interface ActivityReference {
        var activity: Activity?
    }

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

    /** The log of the automation apps the contextual profiles work with being found or gone. */
    val logExceptionDetails = AutomationLog()

    /** The repository itself, where its logs are read. */
    fun readColor(): ItemRepository = this

    class AutomationLog {
        fun logActivated() = AppLogger.info("automation app activated")

        fun logDeactivated() = AppLogger.info("automation app deactivated")
    }

    private val feed: HomeFeed by lazy { get<HomeFeed>() }

    /** The home feed, for callers that attach it. */
    fun provideFeed(): HomeFeed = feed

    /** The home feed, for the pages scoped over it. */
    fun scopeFeed(): HomeFeed = feed

    /** Posts an event to the UI. */
    fun post(event: Any) {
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
}
