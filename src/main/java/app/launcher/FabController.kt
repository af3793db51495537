/*
 * Links a page's floating button to its stored settings and to the shared icon LiveData.
 * Construction pulls every collaborator from Koin; FabIconController then works out the icon, and
 * onIconChanged writes it into FabState's LiveData. The on/off switch lives under
 * KEY_GOOGLE_BUTTON. FabConfig reads the tap and swipe-up targets from AppPreferences on each
 * call, so nothing about them is cached here. FabShownCallback recomputes the icon after home
 * shows, and playSwipeLaunch runs the reveal animation as a suspending call.
 */
package app.launcher

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.View
import androidx.dynamicanimation.animation.SpringForce
import androidx.lifecycle.MutableLiveData
import com.google.android.material.floatingactionbutton.FloatingActionButton
import core.FabState
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The floating button of a page: what a tap and a swipe up open, its icon, and the coin flip of a
 * swipe. The page is told about the button through [Callback].
 */
class FabController(page: SwipeableListItem, private val callback: Callback) : KoinComponent,
    FabIconController.FabIconCallback {

    /** The page's side of the button. */
    interface Callback {
        fun onFabClick(button: FloatingActionButton) {}

        fun onFabLongClick(button: FloatingActionButton) {
            // Passes the button's y at the moment of the press and drops the Boolean answer, so a
            // page that overrides only the two-argument form still gets plain long presses.
            onFabLongClick(button, button.y)
        }

        /** A long press, with the button's vertical position; true when the page used it. */
        fun onFabLongClick(button: FloatingActionButton, position: Float): Boolean = false

        /** A swipe up on the button; true when the page used it. */
        fun onFabSwipe(button: FloatingActionButton, velocity: Float): Boolean = false

        fun isFabHidden(): Boolean = false

        fun isFabVisible(): Boolean = true

        fun isFabExpanded(): Boolean = false

        fun onFabConfigChanged(config: FabConfig) {}
    }

    /** Where the button lives: the screen and the home activity's root view while it shows. */
    class Host(@JvmField val screen: HomeScreen) {
        /**
         * Null when the tracker has no home activity or that activity has no window yet.
         */
        val rootView: View?
            get() = screen.activityTracker.homeActivity?.window?.decorView
    }

    /** The colours the button's coin flip starts from (the button's scheme before the flip). */
    class GestureModel(scheme: ColorScheme) {
        /**
         * Starts with a holder of the given scheme, so observers see a value before any swipe
         * replaces it.
         */
        val swipeTarget = MutableLiveData<SourceHolder?>(SourceHolder(scheme))
    }

    /** The colours the button's coin flip goes to. */
    class InsetsProvider(@JvmField val scheme: ColorScheme) {
        fun current(): ColorScheme = scheme
    }

    /**
     * Resolved from Koin while the controller is built; a missing definition throws there, so the
     * module must be loaded first.
     */
    private val preferences: SharedPreferences = get()
    private val feeds: AppPreferences = get()
    val host = Host(get())
    val settings: DisplaySettings = get()
    val mainPager: MainPager = get()
    val gestureModel = GestureModel(ColorScheme.fallback(get()))
    val insetsProvider = InsetsProvider(ColorScheme.fallback(get()))
    var swipeJob: Job? = null
    /**
     * Rests at 0 with medium stiffness and a damping ratio below 1, so a moving value overshoots
     * before it settles.
     */
    val spring: SpringForce = SpringForce(0f)
        .setStiffness(SpringForce.STIFFNESS_MEDIUM)
        .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)

    /** The button's icon, for the view that shows the button (the home activity follows FabState's). */
    val icon: MutableLiveData<Drawable?> = get<FabState>().icon

    /**
     * Must stay below icon: properties initialise in order, so icon is already set if the
     * controller reports an icon while it is being built.
     */
    private val iconController = FabIconController(page, this)

    /**
     * A new FabConfig on each call, reading the feeds as they are at that moment.
     */
    fun config(): FabConfig = FabConfig(feeds)

    /** Set up once the user turned the button on or off. */
    val isConfigured: Boolean
        get() = preferences.contains(KEY_GOOGLE_BUTTON)

    /** What a tap opens while the button is on, or null. */
    fun selectedApp(): ListItem? =
        if (preferences.getBoolean(KEY_GOOGLE_BUTTON, false)) config().tap().item() else null

    /** Works out the button's icon again. */
    fun refresh() {
        iconController.updateFabIcon()
    }

    override fun onIconChanged(icon: Drawable?) {
        // LiveData.setValue must run on the main thread; a call from another thread throws.
        this.icon.value = icon
    }

    /** The coin flip of a swipe up (action 90): the button is thrown with the swipe's velocity. */
    suspend fun playSwipeLaunch(button: FloatingActionButton, source: SourceHolder, target: ColorScheme, velocity: Float) {
        // Builds a fresh animation object per swipe and suspends the caller until its invoke
        // returns.
        FabRevealAnimation(button, source, target, velocity, iconController)()
    }

    companion object {
        /**
         * The stored Boolean has three states: absent (isConfigured false), false (off), and true
         * (selectedApp returns the tap target).
         */
        const val KEY_GOOGLE_BUTTON = "dralalio.launcher.key.GOOGLE_BUTTON"

        /** The root view is laid out in a window, so the button can fly. */
        fun isReady(view: View?): Boolean = view != null && view.isAttachedToWindow && view.isLaidOut
    }
}

/** Opens the item from the floating button. */
fun ListItem.launch(host: FabController.Host, view: View) {
    onAction(host.screen, view, null, LaunchAnimations.makeOptions(view))
}

/** The floating button's actions: what a tap and a swipe up open. */
class FabConfig(private val feeds: AppPreferences) {
    class Action(private val feed: FeedPages) {
        fun item(): ListItem? = feed.selectedItem
    }

    /**
     * prefs() is called anew each time; the tap target comes from shortcuts() and the swipe target
     * from fabSwipeUpAction().
     */
    fun tap(): Action = Action(feeds.prefs().shortcuts())

    fun swipeUp(): Action = Action(feeds.prefs().fabSwipeUpAction())

    /** A swipe up launches its action when one is set, else it only goes home. */
    val launchOnSwipe: Boolean
        get() = swipeUp().item() != null
}

/** After home shows for a swipe of the button: the button's icon is brought up to date. */
class FabShownCallback(private val controller: FabController) : () -> Unit {
    override fun invoke() = controller.refresh()
}

/** Nothing to do once home shows. */
object DefaultShownCallback : () -> Unit {
    override fun invoke() {}
}
