package app.launcher

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.graphics.Insets
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.lifecycle.MutableLiveData
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.coroutines.resume

/**
 * The floating button of a page: what a tap and a swipe up open, its icon, and the animated launch
 * of a swipe. The page is told about the button through [Callback].
 */
class FabController(page: SwipeableListItem, private val callback: Callback) : KoinComponent,
    FabIconController.FabIconCallback {

    /** The page's side of the button. */
    interface Callback {
        fun onFabClick(button: FloatingActionButton) {}

        fun onFabLongClick(button: FloatingActionButton) {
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

    /** Where the button lives: the screen and the activity's root view while it shows. */
    class Host(@JvmField val screen: HomeScreen) {
        @JvmField var rootView: View? = null
    }

    /** The view a swipe of the button flies to, set by the screen while such a target shows. */
    class GestureModel {
        val swipeTarget = MutableLiveData<View?>()
    }

    /** The window insets the animated launch keeps clear of. */
    class InsetsProvider {
        @JvmField var insets: Insets = Insets.NONE

        fun current(): Insets = insets
    }

    private val preferences: SharedPreferences = get()
    private val feeds: AppPreferences = get()
    val host = Host(get())
    val settings: DisplaySettings = get()
    val mainPager: MainPager = get()
    val gestureModel = GestureModel()
    val insetsProvider = InsetsProvider()
    var swipeJob: Job? = null
    val spring: SpringForce = SpringForce(0f)
        .setStiffness(SpringForce.STIFFNESS_MEDIUM)
        .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)

    /** The button's icon, for the view that shows the button. */
    val icon = MutableLiveData<Drawable?>()

    private val iconController = FabIconController(page, this)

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
        this.icon.value = icon
    }

    /**
     * Flies the button to the swipe target, launches the swipe-up item from there and springs the
     * button back with the swipe's velocity.
     */
    suspend fun playSwipeLaunch(button: FloatingActionButton, target: View, insets: Insets, velocity: Float) {
        val item = config().swipeUp().item() ?: return
        val location = IntArray(2)
        target.getLocationInWindow(location)
        val buttonLocation = IntArray(2)
        button.getLocationInWindow(buttonLocation)
        val distance = (location[1] + insets.top - buttonLocation[1]).toFloat()
        suspendCancellableCoroutine { cont ->
            val animation = SpringAnimation(button, DynamicAnimation.TRANSLATION_Y)
            animation.setSpring(SpringForce(distance).setStiffness(SpringForce.STIFFNESS_LOW)
                .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY))
            animation.setStartVelocity(velocity)
            animation.addEndListener { _, _, _, _ -> if (cont.isActive) cont.resume(Unit) }
            animation.start()
            cont.invokeOnCancellation { animation.cancel() }
        }
        item.launch(host, button)
        SpringAnimation(button, DynamicAnimation.TRANSLATION_Y).setSpring(spring).animateToFinalPosition(0f)
    }

    companion object {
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
