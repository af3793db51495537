/*
 * Runs the launcher's home screen. onCreate inflates the layout and wires the floating button,
 * scrims, search toolbar and the list and scrollbar controller. It also subscribes to settings
 * observers and, when launched with the plugin edit action, applies a profile state. Window insets
 * arrive in onApplyWindowInsets and are stored on viewModel. updateLayout turns them into
 * guideline offsets, list paddings and scrim sizes. It first runs after the initial global layout
 * sets laidOut, then again when insets, the root's vertical bounds or the configuration change.
 * onNewIntent handles links, home presses and close-app animations, and onDestroy removes the
 * listeners that onCreate registered.
 */
package dralalio.launcher.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import core.ActivityObserver
import app.launcher.AppLogger
import app.launcher.ClickHandler
import androidx.core.content.ContextCompat
import app.launcher.CommonUtils
import core.ContextualManager
import core.FabGestureListener
import core.FabLongClickListener
import core.FabTintObserver
import core.GestureDetectorHelper
import core.GestureNavContract
import core.HomeActivityComponent
import app.launcher.HomeActivityContinuation
import core.HomeActivityController
import core.HomeBackgroundView
import app.launcher.HomeObserver
import app.launcher.HomeScreen
import core.HomeScreenMode
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import app.launcher.ItemBinder
import app.launcher.ListCallbacks
import app.launcher.*
import app.launcher.LongPressTouchListener
import app.launcher.PurchaseState
import app.launcher.PurchasesListener
import app.launcher.RecyclerLayoutController
import androidx.core.view.WindowCompat
import app.launcher.ResultMessages
import core.RtlState
import app.launcher.ScrollbarController
import app.launcher.SdkLevel
import app.launcher.SearchToolbar
import core.ShapeUtils
import core.TaskerController
import core.TintObserver
import androidx.core.view.ViewCompat as ViewSupport
import androidx.core.view.OnApplyWindowInsetsListener

import dralalio.launcher.R
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.theming.BackgroundTintView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mod.dlg

import kotlinx.coroutines.launch

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import java.lang.ref.WeakReference

/**
 * Acts as its own global-layout, insets, purchase, preference and layout-change listener. The
 * matching registrations are made in onCreate, and all but the global-layout one are undone in
 * onDestroy.
 */
class HomeActivity : ImmersiveActivity(), ViewTreeObserver.OnGlobalLayoutListener, PurchasesListener,
                     OnApplyWindowInsetsListener,
                     SharedPreferences.OnSharedPreferenceChangeListener, View.OnLayoutChangeListener {
    /**
     * Injected lazily by Koin. It holds the window insets, IME height and listener list that
     * onApplyWindowInsets writes and updateLayout reads.
     */
    val viewModel: PaddingManager by inject()

    private val contextualManager: ContextualManager by inject()

    /**
     * These views and controllers are assigned in onCreate. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView : ViewGroup
    lateinit var scrollbarView: ScrollbarView
    lateinit var scrollbarHandle: ScrollbarHandle
    lateinit var scrollController: ScrollbarController
    /** The scrollbar controller under the name the home observers read. */
    val scrollListener: ScrollbarController get() = scrollController
    lateinit var homeController: RecyclerLayoutController
    lateinit var searchBar : SearchToolbar
    lateinit var activityController: HomeActivityController
    lateinit var backgroundTintView : BackgroundTintView
    lateinit var fab : FloatingActionButton
    lateinit var widgetHost : ListCallbacks
    lateinit var statusBarScrim : View
    lateinit var scrimViewBottom : View
    lateinit var topGuideline : Guideline
    lateinit var bottomGuideline : Guideline
    lateinit var endGuideline : Guideline
    /**
     * Receives either the host of a custom-scheme link or the path after the link prefix, both
     * taken from onNewIntent.
     */
    val appLinkHandler = ResultMessages()
    /**
     * A pool handed to CloseAppAnimationView.obtain whenever onNewIntent starts a close animation.
     */
    val animationViewPool = ItemBinder()
    lateinit var homeButtonHandler: HomeActivityContinuation
    /**
     * Read by getExtraUiFlags and updateStatusBarVisibility. When true, it hides the navigation
     * bar and the status bar whatever the preference or purchase state.
     */
    var fullscreenOverride: Boolean = false
    /**
     * Stays false until the first onGlobalLayout. Until then, onLayoutChange and inset changes
     * skip updateLayout, so guidelines are not set before the views have sizes.
     */
    var laidOut = false
    /**
     * Mirrors the last onWindowFocusChanged value. The home-intent branch of onNewIntent reads it.
     */
    var hasWindowFocus = false

    override fun onCreate(savedInstanceState : Bundle?) {
        dlg.Show(this)
        // Lets content extend behind the system bars, which is why the insets are applied by hand
        // in onApplyWindowInsets and updateLayout.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // Created early because onStart, onStop, shouldSkipBackPress and onNewIntent all call it.
        homeButtonHandler = HomeActivityContinuation(this, settings)
        // updateLayout reads this flag to decide which side inset counts as start and which as
        // end.
        RtlState.isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        viewModel.update()
        updateOrientation()
        // Orientation and theme are set before setContentView so the inflated views use this
        // theme.
        setTheme(settings.wallpaper.theme)
        setContentView(R.layout.home_activity)
        rootView = findViewById(R.id.root_view)
        scrollbarView = rootView.findViewById(R.id.scroll_view)
        scrollbarHandle = rootView.findViewById(R.id.scrollbar_handle)
        val recyclerView: RecyclerView = scrollbarView.findViewById(R.id.recycler_view)
        fab = rootView.findViewById(R.id.large_fab)
        topGuideline = rootView.findViewById(R.id.guideline_top)
        bottomGuideline = rootView.findViewById(R.id.guideline_bottom)
        endGuideline = rootView.findViewById(R.id.guideline_end)
        backgroundTintView = rootView.findViewById(R.id.background_tint_view)
        // Taps, long presses and raw touches on the floating button go to three separate handlers.
        // The touch listener feeds the gesture detector, which has long press enabled.
        val gestureDetector = GestureDetectorHelper(this, FabGestureListener(this))
        gestureDetector.setIsLongpressEnabled(true)
        fab.setOnClickListener(ClickHandler(this, 14))
        fab.setOnLongClickListener(FabLongClickListener(this))
        fab.setOnTouchListener(LongPressTouchListener(gestureDetector, 1))
        scrimViewBottom = rootView.findViewById(R.id.scrim_view_bottom)
        statusBarScrim = rootView.findViewById(R.id.scrim_view_top)
        val scrimBottom = scrimViewBottom
        scrimView = statusBarScrim
        // This is true only when SdkLevel.isDecorFitsSystem holds and the theme attribute resolves
        // to true.
        val isOnWallpaperDark = SdkLevel.isDecorFitsSystem
                && CommonUtils.resolveAttrBoolean(this, R.attr.isOnWallpaperDark)
        this.isOnWallpaperDark = isOnWallpaperDark
        // Sets or clears the light status bar flag, and when supported the light navigation bar
        // flag, so both follow isOnWallpaperDark. Example: with isOnWallpaperDark true, both flags
        // are ORed into the current visibility. With it false, both are masked out and every other
        // bit is kept.
        if (SdkLevel.isDecorFitsSystem) {
            val decorView = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            val flagWallpaperDark = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            var value = if (isOnWallpaperDark)
                systemUiVisibility or flagWallpaperDark
            else
                systemUiVisibility and flagWallpaperDark.inv()
            value = if (SdkLevel.isLightStatusBarCapable) {
                val flagLightNavigationBar = android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                if (isOnWallpaperDark)
                    value or flagLightNavigationBar
                else
                    value and flagLightNavigationBar.inv()
            }
            else value
            decorView.systemUiVisibility = value
        }
        // Gradient scrim backgrounds are created only when isOnWallpaperDark is false. Otherwise
        // the scrims keep whatever background the layout gave them.
        if (!isOnWallpaperDark) {
            val scrimColor = ContextCompat.getColor(this, R.color.scrim)
            statusBarScrim.background = ShapeUtils.create(scrimColor, 8, Gravity.TOP)
            scrimBottom.background = ShapeUtils.create(scrimColor, 8, Gravity.BOTTOM)
        }
        statusBarScrim.visibility = View.VISIBLE
        scrimBottom.visibility = View.VISIBLE
        // The search toolbar must exist first because RecyclerLayoutController takes it. The
        // scroll controller is then taken from that controller.
        searchBar = SearchToolbar(this, settings, recyclerView)
        homeController = RecyclerLayoutController(this, recyclerView, scrollbarView,
            scrollbarHandle, searchBar)
        scrollController = homeController.scrollbarController
        // The alphabet stays shown unless Hide alphabet is on; then it shows only while touched.
        scrollController.keepVisible = !settings.itemState.hideScrollbar
        // On Q and later, a background view that fills the parent is inserted at index 0, so it
        // draws beneath every other child. HomeActivityComponent is then resolved with this
        // activity as its parameter, and the returned instance is not kept here.
        if (SdkLevel.isAtLeastQ) {
            val constraintLayoutParams = ConstraintLayout.LayoutParams(0, 0)
            constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            constraintLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            rootView.addView(HomeBackgroundView(rootView.context),
                0, constraintLayoutParams)
            get<HomeActivityComponent> { parametersOf(this) }
        }
        activityController = HomeActivityController(settings, this)
        // Hands the scroll controller to viewModel. onDestroy later removes that controller from
        // viewModel.listeners.
        viewModel.setup(scrollController, false)
        ViewSupport.setOnApplyWindowInsetsListener(rootView, this)
        ViewSupport.setWindowInsetsAnimationCallback(rootView, viewModel.insetsAnimationCallback)
        rootView.addOnLayoutChangeListener(this)
        // This listener removes itself on its first call in onGlobalLayout, so it fires once.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        settings.fab.run {
            label.observe(this@HomeActivity, HomeObserver(this@HomeActivity, 1))
            icon.observe(this@HomeActivity, ActivityObserver(this@HomeActivity, 4))
        }
        settings.theme.run {
            fabTint.observe(this@HomeActivity, FabTintObserver(this, this@HomeActivity.fab, this@HomeActivity))
        }
        settings.theme.backgroundTint.observe(this, TintObserver(backgroundTintView, 2))
        settings.wallpaper.changes().observe(this, HomeObserver(this, 2))
        // These coroutines are bound to the lifecycle scope and are cancelled with the activity.
        // refresh is launched with launchWhenStarted, so it suspends while the activity is below
        // STARTED.
        lifecycleScope.launch { viewModel.collectUpdates(this@HomeActivity) }
        lifecycleScope.launch { settings.wallpaper.collectUpdates(this@HomeActivity) }
        lifecycleScope.launchWhenStarted { viewModel.refresh(this@HomeActivity) }
        settings.prefs.registerOnSharedPreferenceChangeListener(this)
        settings.upgrade.stateListeners.add(this@HomeActivity)
        settings.contextual.run {
            // The migration runs only when the contextual schema version is exactly 1.
            if (schemaVersion() == 1) {
                migrate(this@HomeActivity.settings, false)
            }
        }
        settings.searchApps.homeActivityCallbacks.let {
            // The !! throws a NullPointerException if homeActivityCallbacks is null.
            lifecycle.addObserver(it!!)
        }
        updateStatusBarVisibility()
        AppLogger.debug("onCreate")
        // For each item reference whose target still exists, the back-pointer to an activity is
        // cleared, and then the whole list is emptied. References whose targets are gone are
        // skipped.
        settings.itemRepository.references.also {
            it.forEach { r ->
                r.get()?.let { c ->
                    c.activity = null
                }
            }
            it.clear()
        }
        // Registered here. onPause sets the tracker's current activity to null, and onResume
        // refreshes it.
        settings.activityTracker.register(this)
        settings.pager.pageChanges.observe(this@HomeActivity, HomeObserver(this, 0))
        // The list follows the pager: the home feed, or the app list opened over it.
        settings.pager.currentPage.observe(this@HomeActivity) { page ->
            val pages = settings.itemRepository
            // For the ALL page, work is enqueued only when ioDispatcher is non-null. For HOME,
            // matchesAll runs. Any other page value does nothing.
            if (page == LayoutPosition.ALL) pages.ioDispatcher?.let { pages.enqueue(it) }
            else if (page == LayoutPosition.HOME) pages.matchesAll()
        }
        if (intent.action == "com.twofortyfouram.locale.intent.action.EDIT_SETTING") {
            // Extras that cannot be unparcelled make the intent unusable
            val hasBadExtras = intent?.extras?.let { extras ->
                try {
                    // Touching the bundle forces it to unparcel. If that throws, the extras are
                    // cleared, and the whole profile setup is skipped without a toast.
                    extras.containsKey(null)
                    false
                } catch (e: Exception) {
                    extras.clear()
                    true
                }
            } ?: false
            if (!hasBadExtras) run taskerSetup@{
                val tasker = settings.tasker
                val launchingEditActivity = intent.component?.className
                // The target state comes from the alias class that launched the activity: the
                // enable alias gives true and the disable alias gives false. Any other class shows
                // the invalid-intent toast and ends the edit.
                val state = when (launchingEditActivity) {
                    "dralalio.launcher.contextual.tasker.EnableProfileEditActivity" ->
                        true
                    "dralalio.launcher.contextual.tasker.DisableProfileEditActivity" ->
                        false
                    else -> {
                        Toast.makeText(this, R.string.toast_invalid_tasker_intent, Toast.LENGTH_SHORT).show()
                        tasker.finishEdit()
                        return@taskerSetup
                    }
                }
                // The checks run in a fixed order: recognised alias, installed plugin host, pro
                // state. The first one that fails shows its toast, calls finishEdit and stops.
                if (!tasker.isTaskerInstalled()) {
                    Toast.makeText(this, R.string.toast_no_tasker, Toast.LENGTH_SHORT).show()
                    tasker.finishEdit()
                    return@taskerSetup
                }
                if (!tasker.app.upgrade.getState().isPro) {
                    Toast.makeText(this, getString(R.string.purchase_pro_required), Toast.LENGTH_SHORT).show()
                    tasker.finishEdit()
                    return@taskerSetup
                }
                val bundle = intent.extras
                    ?.getBundle("com.twofortyfouram.locale.intent.extra.BUNDLE")
                // A component state is built only when the bundle has a non-null "uuid" and an
                // "enable" key. Component names that cannot be unflattened are dropped, and a
                // missing list becomes empty.
                val componentState: TaskerController.ComponentState? = bundle?.let {
                    val shortString = it.getString("uuid")
                    if (shortString != null && it.containsKey("enable")) {
                        TaskerController.ComponentState(shortString, it.getBoolean("enable"),
                                it.getStringArrayList("components")?.mapNotNull { name ->
                                    ComponentName.unflattenFromString(name)
                                } ?: emptyList())
                    }
                    else null
                }
                // A stored bundle must agree with the alias it was launched through; a mismatch
                // is rejected as an invalid intent.
                if (componentState != null && componentState.isAutoLaunch != state) {
                    Toast.makeText(this, R.string.toast_invalid_tasker_intent, Toast.LENGTH_SHORT).show()
                    tasker.finishEdit()
                    return@taskerSetup
                }
                // Runs with the alias-derived state. componentState may be null when the intent
                // carried no usable bundle.
                lifecycleScope.launch { tasker.applyProfileState(this@HomeActivity, state, componentState) }
            }
        }
        // Typed keys that nothing else handles start a local search, which arrives in the
        // startSearch override below.
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL)
        if (SdkLevel.isAtLeastN
                || savedInstanceState != null && SdkLevel.isAtLeastNMr1) {
            settings.wallpaper.refresh(false, true)
        }
        settings.wallpaper.setTablet(CommonUtils.isTablet(this))
        // The host starts listening at once. The manager keeps it only through a WeakReference,
        // which onDestroy removes again.
        widgetHost = ListCallbacks(this, settings.widgetManager.host)
        widgetHost.setListening(true)
        widgetHost.also {
            it.listeners.add(settings.widgetManager)
            settings.widgetManager.viewHosts.add(WeakReference(it))
        }
        // Onboarding and wellbeing prompts start; the first start shows its dialog while the
        // launcher prepares itself.
        app.launcher.FirstStart.onHomeCreated(settings)
    }

    /**
     * The orientation is left to the system when the landscape preference is on or the device
     * counts as a tablet. Otherwise it is fixed with NOSENSOR. This runs in onCreate and whenever
     * that preference changes.
     */
    fun updateOrientation() {
        requestedOrientation = if (settings.prefs.getBoolean("dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE", false)
                || resources.getBoolean(R.bool.is_tablet)
        ) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
    }

    override fun getExtraUiFlags(): Int {
        // The layout always extends under the navigation bar. fullscreenOverride also hides the
        // bar itself.
        return if (fullscreenOverride) View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
               else View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }

    fun closeAppAnimations() {
        // Iterating from the last index down means a child removed during finish does not shift
        // the children still to be visited.
        for (i in rootView.childCount - 1 downTo 0) {
            val child = rootView.getChildAt(i)
            if (child is CloseAppAnimationView) {
                child.finish()
            }
        }
    }

    override fun getAnimators(): HomeScreenMode
        = HomeScreenMode.HOME

    override fun getContainer(): ViewGroup {
        return rootView
    }

    override val isHomeKeyHandled: Boolean get() {
        return false
    }

    /**
     * When the search toolbar is docked and visible, the list is clipped from the toolbar's
     * vertical centre downward. Example: with the toolbar at y 100 and height 60, the clip
     * rectangle starts at y 130. In every other case the clip bounds are set to null, which
     * removes clipping.
     */
    fun updateClipBounds() {
        scrollbarView.clipBounds = run {
            val searchToolbar = searchBar
            if (searchToolbar.isDocked && !searchToolbar.isHidden) {
                val y = searchToolbar.toolbarView.let { it.y + it.height / 2f }.toInt()
                Rect(0, y, scrollbarView.width, scrollbarView.height)
            } else null
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat) : WindowInsetsCompat {
        if (!isDestroyed) {
            val oldInsets = viewModel.windowInsets
            viewModel.windowInsets = insets
            // system bars and display cutout
            viewModel.statusBarInsets = insets.getInsetsIgnoringVisibility(135)
            // IME
            val bottomInset = insets.getInsets(8).bottom
            // Only a change in IME height notifies the listeners. Each listener's onDetached is
            // called with viewModel.
            if (viewModel.imeHeight != bottomInset) {
                viewModel.imeHeight = bottomInset
                viewModel.listeners.forEach {
                    it.onDetached(viewModel)
                }
            }
            // system gestures
            viewModel.gestureInsets = if (SdkLevel.isAtLeastQ) insets.getInsets(16)
                else Insets.NONE
            // Before the first layout, nothing is updated here because onGlobalLayout performs the
            // first updateLayout. Identical insets also cause no relayout.
            if (oldInsets != insets && laidOut) {
                updateLayout()
            }
        }
        // The insets are returned unchanged and not consumed, so child views still receive them.
        return insets
    }

    override fun onPurchaseStateChanged(state: PurchaseState) {
        updateStatusBarVisibility()
    }

    override fun onAttachedToWindow() {
        hideKeyboard()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    fun hideKeyboard() {
        // If the decor view does not exist yet, this returns without doing anything.
        val token = window.peekDecorView()?.windowToken ?: return
        settings.wallpaper.hideKeyboard(token)
    }

    fun updateStatusBarVisibility() {
        // The status bar is hidden when the hide preference is on and the purchase state is pro,
        // or when fullscreenOverride is set. Example: preference on but not pro, with no override,
        // gives false. Nothing happens unless the result differs from the current hideStatusBar.
        val statusBar = settings.prefs.getBoolean("dralalio.launcher.key.HIDE_STATUS_BAR",
            false) && settings.upgrade.getState().isPro || fullscreenOverride
        if (hideStatusBar != statusBar) {
            hideStatusBar = statusBar
            // Auto-hide is cancelled before the bar is shown again.
            if (!statusBar) {
                cancelAutoHide()
            }
            updateSystemUi(statusBar)
        }
    }

    override fun onPause() {
        // The tracker's current activity is cleared before the superclass pause.
        settings.activityTracker.setCurrent(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        settings.activityTracker.refresh()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?,
                                           key: String?) {
        // Keys not listed here are ignored. The wallpaper shift runs in a coroutine because
        // applyWallpaperShift is called from a coroutine.
        when (key) {
            "dralalio.launcher.key.SHIFT_WALLPAPER" -> {
                lifecycleScope.launch {
                    settings.wallpaper.applyWallpaperShift()
                }
            }
            "dralalio.launcher.key.HIDE_STATUS_BAR" ->
                updateStatusBarVisibility()
            "dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE" ->
                updateOrientation()
            // After keepVisible is flipped, updateAnimationState applies the new setting at once
            // instead of waiting for the next scroll.
            ItemState.KEY_HIDE_SCROLLBAR -> scrollController.run {
                keepVisible = !settings.itemState.hideScrollbar
                updateAnimationState()
            }
        }
    }

    /**
     * Every read of this getter has a side effect: it turns low profile off through the home
     * button handler, then reports true.
     */
    override val shouldSkipBackPress: Boolean get() {
        homeButtonHandler.setLowProfile(false)
        return true
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (!laidOut) {
            return
        }
        // Only changes to the top or bottom edge relayout. Width-only changes and calls made
        // before the first layout are ignored.
        if (oldTop != top || oldBottom != bottom) {
            updateLayout()
        }
    }

    override fun onGlobalLayout() {
        // The listener removes itself first so this runs at most once. laidOut is set even when
        // the activity is already destroyed.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        laidOut = true
        if (isDestroyed) {
            return
        }
        updateLayout()
        hideKeyboard()
    }

    fun updateLayout() {
        val barInsets = viewModel.statusBarInsets
        var absStartPadding: Int
        var absEndPadding: Int
        // absStart and absEnd hold the top and bottom insets. The start and end paddings swap left
        // and right under RTL. Example: with left 0 and right 48 under RTL, the start padding is
        // 48 and the end padding is 0.
        val absStart = barInsets.top
        val absEnd = barInsets.bottom
        barInsets.run {
            if (RtlState.isRtl) {
                absStartPadding = right
                absEndPadding = left
            } else {
                absStartPadding = left
                absEndPadding = right
            }
        }
        run {
            val params = topGuideline.layoutParams as ConstraintLayout.LayoutParams
            // layoutParams is reassigned only when the value changes, because each assignment
            // requests another layout pass.
            if (params.guideBegin != absStart) {
                params.guideBegin = absStart
                topGuideline.layoutParams = params
            }
        }
        run {
            val params = bottomGuideline.layoutParams as ConstraintLayout.LayoutParams
            if (params.guideEnd != absEnd) {
                params.guideEnd = absEnd
                bottomGuideline.layoutParams = params
            }
        }
        run {
            val params = endGuideline.layoutParams as ConstraintLayout.LayoutParams
            // The end guideline leaves room for the scrollbar plus the end inset. Example: a 24 px
            // scrollbar with a 40 px inset gives 64.
            val endMargin = CommonUtils.getDimensionPixelSize(this, R.dimen.scrollbar_width) + absEndPadding
            if (params.guideEnd != endMargin) {
                params.guideEnd = endMargin
                endGuideline.layoutParams = params
            }
        }
        // The bottom padding is the minimum padding plus the larger of the bottom bar inset and
        // the IME height, raised to at least the gesture inset. Example: 16 + max(48, 0) = 64. If
        // the gesture bottom is 80, the result is 80 instead. With an 800 px keyboard, it is 816.
        val bottom = (CommonUtils.getDimensionPixelSize(this, R.dimen.home_activity_min_bottom_padding)
                + maxOf(viewModel.statusBarInsets.bottom, viewModel.imeHeight))
            .coerceAtLeast(viewModel.gestureInsets.bottom)
        // The top scrim is 2.5 times the top inset, but never shorter than the top gesture inset.
        // Example: a 24 px inset gives 60.
        val topScrimHeight = (absStart * 2.5).toInt()
            .coerceAtLeast(viewModel.gestureInsets.top)
        // Whether the list is at the top is captured before the paddings change. A list resting at
        // item 0 with zero offset is scrolled back to 0, so the new top padding does not leave it
        // part-way scrolled.
        val atTop = homeController.firstVisiblePosition() == 0
        homeController.let {
            it.topInset = absStart
            it.bottomPadding = bottom
            it.startPadding = absStartPadding
            it.endPadding = absEndPadding
            it.updateMargins()
            if (atTop && it.scrollState.offset == 0) {
                it.recyclerView.scrollToPosition(0)
            }
        }
        statusBarScrim.layoutParams = statusBarScrim.layoutParams.also {
            it.height = topScrimHeight
        }
        // The bottom scrim is shown only when the bottom inset is larger than the
        // max_gesture_nav_bar_size dimension. When shown, its height matches the bottom padding.
        val hasScrim = absEnd > CommonUtils.getDimension(this, R.dimen.max_gesture_nav_bar_size)
        scrimViewBottom.visibility = when {
            hasScrim -> View.VISIBLE
            else -> View.GONE
        }
        if (hasScrim) {
            scrimViewBottom.layoutParams = scrimViewBottom.layoutParams.also {
                it.height = bottom
            }
        }
        // The scrollbar's top edge length is 1.5 times the top inset. The bottom edge gets a
        // length only when the bottom scrim is visible.
        scrollbarView.edgeLength = (absStart * 1.5f).toInt()
        scrollbarView.bottomEdgeLength = if (hasScrim) bottom else 0
        // The scrollbar is redrawn only when it reports non-zero invalidation flags.
        if (scrollbarView.invalidationFlags != 0) {
            scrollbarView.invalidate()
        }
        // viewModel is given the root height, and the toolbar position and list clip are then
        // updated from the new paddings.
        viewModel.onActivityHeightChanged(rootView.height)
        searchBar.updatePosition()
        updateClipBounds()
        rootView.apply {
            requestLayout()
            invalidate()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        // Links are handled before the action check, so they are processed even for intents that
        // return early below. Example: the path "/app-link/settings" passes "settings" to the
        // handler.
        if (uri != null) {
            if (uri.scheme == "niagara") {
                appLinkHandler.handle(uri.host)
            }
            else {
                val path = uri.path
                if (uri.scheme == "https" && uri.host == "applinks.example"
                        && path != null && path.startsWith("/app-link/")) {
                    appLinkHandler.handle(uri.path?.removePrefix("/app-link/"))
                }
            }
        }
        if (intent.action == Intent.ACTION_MAIN) {
            // An intent carrying this extra skips the close animation and the home-button
            // handling.
            if (intent.getBooleanExtra("dralalio.launcher.launchedItself", false)) {
                return
            }
            // The gesture navigation contract is read only on R and later. On earlier versions
            // there is no close animation.
            fun closeCallbackExtra() = if (SdkLevel.isAtLeastR) {
                GestureNavContract.fromIntent(intent)
            }
            else null
            // Any close animations still running are finished first. A pooled view is then added
            // on top of the root and started with this contract.
            closeCallbackExtra()?.let {
                closeAppAnimations()
                rootView.addView(CloseAppAnimationView.obtain(this, animationViewPool, rootView).also { v ->
                    v.listener = this
                    v.contract = it
                    v.start()
                })
            }
            intent.categories?.let { categories ->
                when {
                    // CATEGORY_HOME is checked first, so an intent with both categories takes this
                    // branch. The flag is true only when the window already has focus and the
                    // intent was not brought to the front.
                    categories.contains(Intent.CATEGORY_HOME) -> {
                        val fromNonAdaptiveLauncher = hasWindowFocus
                                                      && (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0
                        homeButtonHandler.onHomeButtonPressed(fromNonAdaptiveLauncher)
                    }
                    categories.contains(Intent.CATEGORY_LAUNCHER) -> {
                        val handler = homeButtonHandler
                        handler.app.navigation.update()
                    }
                }
            }
        }
    }

    /**
     * With Ctrl held, A, B, P and S trigger shortcuts. Without Ctrl, Tab and the listed gamepad
     * buttons navigate the pager to its current target. A null event, or any key not matched here,
     * goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.isCtrlPressed) {
                when (keyCode) {
                    KeyEvent.KEYCODE_A -> {
                        settings.quickActions.trigger()
                        return true
                    }
                    KeyEvent.KEYCODE_B -> {
                        settings.pager.showAllApps(false)
                        return true
                    }
                    KeyEvent.KEYCODE_P -> {
                        settings.upgrade.startPurchase(null, 1)
                        return true
                    }
                    KeyEvent.KEYCODE_S -> {
                        SettingsActivity.start(this, null)
                        return true
                    }
                }
            }
            else {
                when (keyCode) {
                    KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y,
                    KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L2,
                    KeyEvent.KEYCODE_BUTTON_R2 -> {
                        val pager = settings.pager
                        pager.navigate(pager.currentTarget())
                        return true
                    }
                }
                // Digit keys 1 to 9 map to favourite positions 1 to 9. Example: KEYCODE_3 gives 3.
                if (keyCode in KeyEvent.KEYCODE_1..KeyEvent.KEYCODE_9) {
                    settings.pager.launchFavorite(homeController, keyCode - KeyEvent.KEYCODE_1 + 1)
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyShortcut(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        val scrollbarView = scrollbarView
        // The scrollbar is hidden at the negative material72 offset. Its spring animator is
        // limited to the range between that offset and 0, and is reset on each start.
        val hiddenOffset = -CommonUtils.getDimension(scrollbarView.context, R.dimen.material72)
        scrollbarView.hiddenOffset = hiddenOffset
        scrollbarView.springAnimator.run {
            maximum = 0f
            minimum = hiddenOffset
            isOverTop = true
            reset()
        }
        scrollbarView.invalidate()
        homeButtonHandler.onStart()
        // Listening is toggled in onStart and onStop only when this SdkLevel flag is set.
        // Otherwise it stays on from onCreate until onDestroy.
        if (SdkLevel.listenWidgetsWhileStarted) {
            widgetHost.setListening(true)
        }
    }

    override fun onStop() {
        super.onStop()
        homeButtonHandler.onStop()
        if (SdkLevel.listenWidgetsWhileStarted) {
            widgetHost.setListening(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        homeController.let {
            // Detaching the adapter and the drag helper drops the list's links to its items.
            it.recyclerView.adapter = null
            it.itemDragHelper.attachTo(null)
        }
        val manager = settings.widgetManager
        val host = widgetHost
        host.setListening(false)
        // Only the reference to this host is removed, matched by identity. Other cleared
        // references are left in place.
        manager.viewHosts.removeAll { it.get() === host }
        host.listeners.remove(manager)
        settings.prefs.unregisterOnSharedPreferenceChangeListener(this)
        settings.upgrade.stateListeners.remove(this)
        // Detaches the scroll controller from viewModel's listener list.
        viewModel.listeners.remove(scrollController)
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // On R and later, close animations that are still running are finished once the enter
        // transition completes.
        if (SdkLevel.isAtLeastR) {
            closeAppAnimations()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hasWindowFocus = hasFocus
    }

    /**
     * Opens the search page. A non-null query is written into the field with the cursor at its
     * end, and selectInitialQuery selects all of it. A null query only opens the page.
     */
    override fun startSearch(initialQuery: String?, selectInitialQuery: Boolean,
                             appSearchData: Bundle?, globalSearch: Boolean) {
        settings.pager.openSearch()
        if (initialQuery != null) {
            searchBar.let {
                it.searchEditText.setText(initialQuery)
                it.searchEditText.setSelection(initialQuery.length)
                if (selectInitialQuery) {
                    it.searchEditText.selectAll()
                }
            }
        }
    }

    /** The views of the app pop-up, added over the home screen the first time a pop-up opens. */
    private var popupViews: app.launcher.PopupViews? = null

    /**
     * Inflated on the first call, added to the root and cached. Every later call returns the same
     * instance. Inflating without attaching lets addView place the views itself.
     */
    fun findSearchNotifierViews(): app.launcher.PopupViews = popupViews ?: app.launcher.PopupViews(
        layoutInflater.inflate(R.layout.popup_reply_box, rootView, false) as ViewGroup
    ).also {
        rootView.addView(it.rootView)
        popupViews = it
    }

    companion object
}
