/*
 * Builds and maintains the sorted list of home-screen rows: app shortcuts from four providers, the
 * at-a-glance clock and calendar row, the home widget, the media player, hints and prompt cards.
 * The init block fills hsiList from the providers, sorts it with HsiComparator and then subscribes
 * to apps, categories, preferences, hints, hidden apps, media sessions and prompts. Every later
 * change goes through updateHsi or updateApps, which keep hsiList sorted by binary search and
 * notify the adapter only while the list is attached. The widget and media player rows depend on
 * each other: a player is not shown for the package that owns the home widget. dismiss undoes the
 * subscriptions made in init.
 */
package app.launcher

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import androidx.core.content.edit
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import java.util.Collections

/**
 * The home list and the handler of its floating action button; it registers itself as listener
 * with every collaborator it reads from.
 */
class HomeFeed(host: LauncherHost, val adapter: HomeAdapter) : SwipeableListItem(
    host,
    LayoutPosition.HOME,
    intArrayOf(4, 6, 9, 1, 7, 10, 11, 5)
), AppRepository.Listener, HomeScreenPage, HomeEvents.Listener,
    SharedPreferences.OnSharedPreferenceChangeListener, HintManager.Listener,
    DisplaySettingsListener, WidgetStore.Listener,
    MediaPlayerHsi.Listener, CategoryManager.Listener,
    FabController.Callback, HiddenApps.Listener {

    /**
     * These four are resolved eagerly with Koin's get, so they already exist while the init block
     * runs; the injected ones below are resolved lazily on first use.
     */
    private val categoryManager: CategoryManager = get()
    private val homeEvents: HomeEvents = get()
    private val appRepository: AppRepository = get()
    private val hintManager: HintManager = get()

    private val mainPager: MainPager by inject()
    private val listEvents: ListEvents by inject()
    private val kustomBridge: KustomBridge by inject()
    private val analytics: Analytics by inject()
    private val hiddenApps: HiddenApps by inject()

    /**
     * Receives this object both as owner and as callback, so button clicks and swipes arrive in
     * onFabClick, onFabSwipe and onFabLongClick.
     */
    private val fabController = FabController(this, this)

    private val categoryAppsProvider: CategoryAppsProvider
    private val favoriteAppsProvider: FavoriteAppsProvider
    internal val shortcutProvider: HsiRequestController

    private var isShowMostUsedTutorial: Boolean
    /**
     * The order matters: favorites, shortcuts, contacts, then category apps. In both init and
     * updateApps the first provider that accepts an item decides its row.
     */
    private val hsiProviders: List<HsiProvider>
    private var isClockEnabled: Boolean
    private var isCalendarEnabled: Boolean
    private val hsiComparator = HsiComparator()
    /**
     * Never reassigned, so isFabVisible always returns true.
     */
    private val fabEnabled = true
    private var isMediaPlayerEnabled: Boolean

    /**
     * The current widget row; replaceWidget adds and removes it, and updateMediaPlayer reads its
     * package.
     */
    private var widgetHsi: WidgetHsi? = null
    /**
     * The current clock and calendar row; scrollToAtAGlance finds it by equality.
     */
    private var atAGlanceHsi: AtAGlanceHsi? = null
    /**
     * The media player row now in the list, or null; setMediaPlayer is the only writer.
     */
    private var csiKey: MediaPlayerHsi? = null
    /**
     * The last artwork reported through onArtworkLoaded, returned by cachedArtwork.
     */
    private var mediaArtwork: Drawable? = null
    private var hideLabels = false
    /**
     * The coroutine that collects active prompts; dismiss cancels it.
     */
    private var promptJob: Job? = null
    private val sessionListener = SessionController.Listener(::onActiveSessionChanged)

    init {
        val contactProvider = get<ContactProvider> { parametersOf(this) }
        categoryAppsProvider = get<CategoryAppsProvider> { parametersOf(this) }
        favoriteAppsProvider = get<FavoriteAppsProvider> { parametersOf(this) }
        shortcutProvider = get<HsiRequestController> { parametersOf(this) }
        // Every visibility flag defaults to true when it is not stored yet.
        isShowMostUsedTutorial = prefs().getBoolean(SHOW_MOST_USED_TUTORIAL_KEY, true)
        hsiProviders = listOf(favoriteAppsProvider, shortcutProvider, contactProvider, categoryAppsProvider)
        isClockEnabled = prefs().getBoolean(KEY_SHOW_CLOCK, true)
        isCalendarEnabled = prefs().getBoolean(KEY_SHOW_CALENDAR, true)
        isMediaPlayerEnabled = prefs().getBoolean(KEY_SHOW_MEDIA_PLAYER, true)

        // Runs before the list is built, so new rows get hideLabels from the start; false skips
        // the adapter refresh because no list exists yet.
        loadHideLabels(false)

        homeEvents.listeners.add(this)
        appsModel().addListener(this)

        // Listeners are registered only after this list is filled and sorted, so early callbacks
        // never see a half-built list.
        hsiList = ArrayList()
        // Items are de-duplicated only against entries added by earlier providers (s is taken
        // before this provider's loop), so the first provider in hsiProviders that lists an item
        // wins. The list is filled in insertion order, then sorted by hsiComparator.
        for (dl in hsiProviders) {
            val s = hsiList.size
            for (report in dl.getAvailableItems()) {
                var j = 0
                while (j < s) {
                    val zs = hsiList[j]
                    if (zs is AppHsi && zs.item == report) {
                        break
                    }
                    j++
                }
                if (j == s) {
                    val item = dl.createEvent(report)
                    item?.let {
                        val ou = hsiFactory().create(launcher, it) as AppHsi
                        if (hideLabels) ou.setHideLabel(true)
                        hsiList.add(ou)
                    }
                }
            }
        }
        Collections.sort(hsiList, hsiComparator)

        // Requests the tutorial hint only while isShowMostUsedTutorial is still true.
        requestMostUsedHint()

        // Hints that already exist are added as rows as if they had just arrived.
        hintManager.hints
            .forEach(::onHintAdded)

        updateAtAGlance()
        updateWidget()
        hsiFactory().clients.add(this)
        // The media tile follows the session the notification listener picks.
        get<NotificationDotsController>().sessionListeners.add(sessionListener)

        appRepository.addListener(this)
        prefs().registerOnSharedPreferenceChangeListener(this)

        hiddenApps.listeners.add(this)

        categoryManager.addListener(this)

        hintManager.listener = this

        onInitialized()

        // Loads favorites once all listeners are in place.
        favoriteAppsProvider.refresh()

        // The prompt cards the dispatcher keeps (update, onboarding, survey) show as rows while
        // they are active.
        promptJob = launcher.launch { get<ActionDispatcher>().active.collect { showPrompts(it) } }
    }

    /**
     * Keeps PromptHsi rows in step with the active prompt list: rows whose prompt is no longer
     * active are removed first, then a row is added for each active prompt that has none. The
     * dialog from promptProvider is preferred; the promo card is the fallback, and a prompt that
     * neither provider handles gets no row.
     */
    private fun showPrompts(active: List<LauncherPrompt>) {
        val dispatcher = get<ActionDispatcher>()
        hsiList.filter { it is PromptHsi && it.prompt !in active }.forEach { updateHsi(it, false) }
        for (prompt in active) {
            if (hsiList.any { it is PromptHsi && it.prompt == prompt }) continue
            val host = DialogConfig.Companion(launcher)
            val card = dispatcher.promptProvider(prompt)?.createDialog(prompt, host)
                ?: dispatcher.promoProvider(prompt)?.createPromoCard(prompt, host) ?: continue
            updateHsi(PromptHsi(launcher, prompt, card), true)
        }
    }

    /**
     * Setting the same player again is a no-op. Otherwise the old player's callbacks are detached,
     * the list is updated, and csiKey is replaced. Last, external receivers are told whether a
     * player is present. If csi is null, the old row is removed; since both null returns early,
     * updateHsi never gets null here.
     */
    private fun setMediaPlayer(csi: MediaPlayerHsi?) {
        if (csiKey == csi) {
            return
        }
        // The previous player's controller callback, progress and theme observers are detached
        // before it is replaced, so stale sessions stop pushing updates.
        csiKey?.let {
            it.controller.unregisterCallback(it.controllerCallback)
            it.source.progress.liveData().removeObserver(it)
            it.controls.app.theme.liveData().removeObserver(it.controls)
        }
        if (csi != null) updateHsi(csi, true) else updateHsi(csiKey, false)
        csiKey = csi
        notifyMediaState(csi != null)
    }

    // Tells Kustom apps whether the media player is shown
    private fun notifyMediaState(csiCreated: Boolean) = kustomBridge.run {
        val neededMedia = wallpaperTarget.enabled
        if (neededMedia || widgetTarget.enabled) {
            val intent = Intent("org.kustom.action.SEND_VAR")
            intent.putExtra("org.kustom.action.EXT_NAME", "niagara-launcher")
            intent.putExtra("org.kustom.action.VAR_NAME", "media-player")
            intent.putExtra("org.kustom.action.VAR_VALUE", csiCreated)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Undoes the registrations made in init and stops collecting prompts; each listener added
     * there is removed here.
     */
    override fun dismiss() {
        super.dismiss()
        appsModel().removeListener(this)
        appRepository.removeListener(this)
        prefs().unregisterOnSharedPreferenceChangeListener(this)
        homeEvents.listeners.remove(this)
        hintManager.listener = null
        promptJob?.cancel()
        get<NotificationDotsController>().sessionListeners.remove(sessionListener)
        hsiFactory().clients.remove(this)
        hiddenApps.listeners.remove(this)
        categoryManager.removeListener(this)
    }

    /**
     * Scrolls back to the clock row on each tick, but only while this list is the one the host
     * shows.
     */
    override fun onTick(time: Long) {
        if (listHost().currentList() == this) {
            scrollToAtAGlance()
        }
    }

    /**
     * When true, the widget takes the clock's place: updateAtAGlance hides the clock and sorts the
     * row with order -2, and replaceWidget gives the widget the clock's order.
     */
    fun isClockSwapped(): Boolean = settings().swapClockWithWidget

    /**
     * Swipe handling for the button; it always returns true. The animated swipe launch runs only
     * when the swipe-up action has id 90, launch-on-swipe is on and the controller reports the
     * root view ready. In any other case, with launch-on-swipe off and an action id other than 4,
     * the home page is shown. Otherwise the action is launched directly.
     */
    override fun onFabSwipe(button: FloatingActionButton, velocity: Float): Boolean {
        val fabController = this.fabController
        val app = fabController.config().swipeUp().item()
        val actionId = (app as? SystemAction)?.actionId
        if (actionId != 90 || !fabController.settings.fab().launchOnSwipe
            || !FabController.isReady(fabController.host.rootView)) {
            if (!fabController.settings.fab().launchOnSwipe && actionId != 4) {
                fabController.mainPager.showHome(onShown = FabShownCallback(fabController))
            } else {
                // The button is moved up by its own height just for the launch call, then put
                // back, and a spring carries its translationY to 0 from the swipe velocity.
                val height = button.height
                val y = button.y
                val offset = height.toFloat()
                button.y = y - offset
                app?.launch(fabController.host, button)
                button.y = button.y + offset
                val animation = SpringAnimation(button, DynamicAnimation.TRANSLATION_Y)
                animation.setSpring(fabController.spring)
                animation.setStartVelocity(velocity)
                animation.animateToFinalPosition(0f)
            }
        } else {
            val target = fabController.gestureModel.swipeTarget.value
            val insets = fabController.insetsProvider.current()
            if (target != null) {
                val job = fabController.swipeJob
                // A new swipe launch starts only when no earlier one is still running; without a
                // view-tree lifecycle owner, swipeJob becomes null and nothing is launched.
                if (job == null || job.isCompleted) {
                    val owner = button.findViewTreeLifecycleOwner()
                    fabController.swipeJob = if (owner != null) {
                        owner.lifecycleScope.launch {
                            fabController.playSwipeLaunch(button, target, insets, velocity)
                        }
                    } else null
                }
            }
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        popup().close()
        return true
    }

    /**
     * Removes the first hint row of that type, if any, then asks again for the tutorial hint, so
     * it can come back while it is still enabled.
     */
    override fun onHintRemoved(hint: Hint) {
        val id = hint.type
        val csj = hsiList.firstOrNull { it is HintHsi && it.hintType == id } ?: return
        updateHsi(csj, false)
        requestMostUsedHint()
    }

    override fun onDisplaySettingsChanged(displaySettings: DisplaySettings) {
        updateAtAGlance()
        updateWidget()
    }

    override fun onHomeReselected() {
        scrollToAtAGlance()
    }

    /**
     * Recomputes the player from the session the notification dots controller now holds as active.
     */
    fun refreshMediaPlayer() = get<NotificationDotsController>().run {
        updateMediaPlayer(activeSession)
    }

    /**
     * The one place that inserts, replaces or removes a single sorted row. The position comes from
     * binary search with hsiComparator, so hsiList must already be sorted and hsi must be a
     * SortedHsi, or a RuntimeException is thrown. A negative result such as -3 gives the insertion
     * point 2, where the row is inserted. A match is replaced when present is true and removed
     * when it is false. Adapter notifications go out only while the list is attached.
     */
    fun updateHsi(hsi: Hsi?, present: Boolean) {
        if (hsi !is SortedHsi) throw RuntimeException()
        val isVisible = isAttached()

        var index = Collections.binarySearch(hsiList, hsi, hsiComparator)
        if (index < 0) {
            index = -(index + 1)
            hsiList.add(index, hsi)
            if (isVisible) adapter.notifyItemInserted(index)
        } else if (present) {
            hsiList[index] = hsi
            if (isVisible) adapter.notifyItemChanged(index)
        } else {
            hsiList.removeAt(index)
            if (isVisible) adapter.notifyItemRemoved(index)
        }
    }

    /**
     * Rebuilds the rows of every item in the updated category.
     */
    override fun onCategoryUpdated(changed: Boolean, category: Category) {
        updateApps(category.items)
    }

    override fun onWidgetsChanged() {
        updateAtAGlance()
        updateWidget()
    }

    override fun onFabConfigChanged(config: FabConfig) {
        fabController.refresh()
    }

    /**
     * Reads the label flag, and when updateList is true pushes it to every row and redraws the
     * whole attached list with one range change.
     */
    fun loadHideLabels(updateList: Boolean) {
        hideLabels = prefs().getBoolean(KEY_HIDE_DESKTOP_LABELS, false)
        if (updateList) {
            hsiList.forEach { it.setHideLabel(hideLabels) }
            if (isAttached()) {
                val listAdapter = listHost().adapter
                listAdapter.notifyItemRangeChanged(0, listAdapter.items.size)
            }
        }
    }

    /**
     * Only caches the drawable; nothing is redrawn here.
     */
    override fun onArtworkLoaded(drawable: Drawable?) {
        this.mediaArtwork = drawable
    }

    override fun isFabHidden(): Boolean = false

    /**
     * Redraws the player row if it is in the list. Passing payload 2 when animate is true lets the
     * adapter do a partial bind; otherwise the row is fully rebound.
     */
    override fun onMediaPlayerChanged(csi: MediaPlayerHsi, animate: Boolean) {
        val index = hsiList.binarySearch(csi, hsiComparator)
        if (index >= 0) {
            if (animate) adapter.notifyItemChanged(index, 2) else adapter.notifyItemChanged(index)
        }
    }

    /**
     * Silent changes are ignored, and any category whose type is not 0 fails require. Added and
     * removed items are collected in a set, so an item in both lists is handled once. Favorites
     * and categories 4 and 6 refresh their providers first, so createEvent in updateApps sees the
     * new state. For any id except 6 the most-used apps are added too, so their rows are rebuilt.
     */
    override fun onCategoryChanged(category: Category, added: List<LauncherItem>, removed: List<LauncherItem>,
                                   oldItems: Collection<LauncherItem>, newItems: Collection<LauncherItem>,
                                   silent: Boolean) {
        if (silent) return

        val pkgs = mutableSetOf<LauncherItem>()

        pkgs.addAll(added)
        pkgs.addAll(removed)

        require(category.type == 0)
        val id = category.id
        if (id == PreferencesSnapshot.KIND_FAVORITES) {
            favoriteAppsProvider.refresh()
        }
        if (id == 4 || id == 6) {
            categoryAppsProvider.refresh()
        }

        if (id != 6) {
            pkgs.addAll(appsModel().mostUsed().apps)
        }

        updateApps(pkgs)
    }

    /**
     * Rebuilds the row of each given item: it finds the item's new row (null when no provider
     * accepts it or it is hidden), locates its old row, then removes, inserts, replaces or moves
     * it. Every item is handled on its own, so the list stays sorted after each one. The tutorial
     * hint is requested once at the end.
     */
    fun updateApps(pkgs: Collection<LauncherItem>) {
        pkgs.forEach { pkg ->
            val isVisible = isAttached()

            // the first provider that knows the item decides; hidden items get no hsi
            var suhsiKey: AppHsi? = null
            for (provider in hsiProviders) {
                val key = provider.createEvent(pkg) ?: continue
                // A hidden item gets no row unless hidden apps are set to be shown; either way,
                // the search stops at the first provider that accepted the item.
                if (hiddenApps.showHidden || pkg !in hiddenApps.state.apps) {
                    suhsiKey = (hsiFactory().create(launcher, key) as AppHsi)
                        .also { if (hideLabels) it.setHideLabel(true) }
                }
                break
            }

            // The item's current entry is found by a linear scan because its rank may have
            // changed, which a binary search by the new rank would miss.
            // A row that shows the app's notification (TreeNodeItem) is the app's row too.
            val pkgIdx = hsiList.indexOfFirst { it is NotifiableItem && it.listItem == pkg }
            val pkgHsi: Hsi? = if (pkgIdx >= 0) hsiList[pkgIdx] else null

            if (suhsiKey == null) {
                if (pkgHsi != null) {
                    hsiList.removeAt(pkgIdx)
                    if (isVisible) adapter.notifyItemRemoved(pkgIdx)
                }
                return@forEach
            }

            // The new row's position is searched while the old row is still in the list.
            var index = Collections.binarySearch(hsiList, suhsiKey, hsiComparator)
            if (index < 0) index = -(index + 1)
            // The row keeps showing the app's notification, as replaceItems builds it.
            val row = mapper.createHolder(launcher, suhsiKey)

            if (pkgHsi == null) {
                hsiList.add(index, row)
                if (isVisible) adapter.notifyItemInserted(index)
            } else if (pkgIdx == index) {
                hsiList[pkgIdx] = row
                if (isVisible) adapter.notifyItemChanged(pkgIdx)
            } else {
                // If the old row sorts before the new one, removing it moves the target one place
                // left. For example, with [A, old, C, D] and a new row that belongs after C, index
                // is 3. Removing old at 1 leaves [A, C, D], and the row goes in at 2, giving [A,
                // C, new, D].
                val cc = hsiComparator.compare(pkgHsi, suhsiKey)
                hsiList.removeAt(pkgIdx)
                if (cc < 0) index--
                hsiList.add(index, row)
                if (isVisible) {
                    val host = listHost()
                    // The old position is marked changed before the move, so the moved row is
                    // rebound with the new content.
                    host.adapter.notifyItemRangeChanged(pkgIdx, 1, null)
                    host.adapter.notifyItemMoved(pkgIdx, index)
                }
            }
        }
        requestMostUsedHint()
    }

    override fun isFabVisible(): Boolean = fabEnabled

    /**
     * Added apps cause no work here. For removals, the most-used apps are rebuilt along with the
     * removed ones; the LinkedHashSet drops duplicates and keeps order.
     */
    override fun onAppsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
        // Removed apps are passed to the providers first so that createEvent no longer claims them
        // in updateApps.
        if (removed.isNotEmpty()) {
            hsiProviders.forEach { it.update(removed) }
            val pkgs = LinkedHashSet<LauncherItem>()
            pkgs.addAll(removed)
            pkgs.addAll(appsModel().mostUsed().apps)
            updateApps(pkgs)
        }
        if (updated.isNotEmpty()) {
            updateApps(updated)
        }
    }

    /** The row of the home widget, or null when there is none. */
    val activeWidget: OptionItem?
        get() = widgetHsi

    /**
     * Scrolls to the row that equals atAGlanceHsi. If no row matches, an error is reported, but
     * only when the list is not empty.
     */
    fun scrollToAtAGlance() {
        hsiList.forEachIndexed { index, hsi ->
            if (hsi == atAGlanceHsi) {
                listHost().scrollToPosition(index)
                return
            }
        }
        if (hsiList.isNotEmpty()) {
            ErrorReporter.report(RuntimeException("AtAGlanceHsi not found, hsiList: $hsiList"))
        }
    }

    /**
     * Opens the setup dialog until the button is configured. After that it launches the selected
     * app, or shows the home page when none is selected.
     */
    override fun onFabClick(button: FloatingActionButton) {
        val fabController = this.fabController
        val selectedApp = fabController.selectedApp()
        if (!fabController.isConfigured)
            FabSetupDialog().show()
        else if (selectedApp != null) {
            selectedApp.launch(fabController.host, button)
        } else {
            fabController.mainPager.showHome(onShown = DefaultShownCallback)
        }
    }

    /**
     * Closes any open popup when the page leaves the screen.
     */
    override fun onHidden() {
        super.onHidden()
        popup().close()
    }

    /**
     * Only categories of type 0 matter: id 10 refreshes the button and id 5 replaces the home
     * widget. For id 5, both items must be null or WidgetItem. An add is logged only when the
     * widget id changes to a new, non-null item, and the layout is updated on any id change,
     * removals included.
     */
    override fun onCategoryItemReplaced(category: Category, oldItem: LauncherItem?, newItem: LauncherItem?) {
        if (category.type != 0) {
            return
        }

        val id = category.id
        if (id != 5) {
            if (id == 10) {
                fabController.refresh()
            }
        } else {
            replaceWidget(newItem)
            require((newItem == null || newItem is WidgetItem) && (oldItem == null || oldItem is WidgetItem))
            val target = newItem as WidgetItem?
            if (target?.widgetId != (oldItem as WidgetItem?)?.widgetId) {
                if (newItem != null) {
                    analytics.logEvent("widget_add")
                }
                listHost().requestLayoutUpdate()
            }
        }
    }

    /**
     * Shows the widget the apps model holds now, or removes the row when there is none.
     */
    fun updateWidget() = replaceWidget(appsModel().widget().current())

    override fun cachedArtwork(): Drawable? = mediaArtwork

    /**
     * Decides whether a player row should exist and for which session. It returns with no row when
     * the player is turned off, or when a player exists and the session is gone. A session with
     * the same token updates the existing row in place. For any other session a new row is built,
     * unless the home widget belongs to the session controller's package; then the row is removed.
     */
    fun updateMediaPlayer(state: SessionController.Session?) {
        val csi = csiKey
        if (!isMediaPlayerEnabled)
            return setMediaPlayer(null)
        else if (csi != null) {
            if (state == null) return setMediaPlayer(null)
            if (csi.token == state.token) {
                with(state.notification) {
                    csi.notification = this
                    // Custom artwork is left alone. Otherwise any pending artwork load is
                    // cancelled, and the notification's large icon is used when the version check
                    // passes and the icon exists; in the other case, old artwork is cleared.
                    if (csi.customArtwork == null) {
                        csi.artworkJob?.cancel(null)
                        csi.useLargeIcon = AndroidVersion.isMarshmallow
                                && this.notification.getLargeIcon() != null
                        if (csi.useLargeIcon) {
                            csi.listener.onMediaPlayerChanged(csi, false)
                        } else if (csi.artwork != null) {
                            csi.artwork = null
                            csi.listener.onMediaPlayerChanged(csi, false)
                        }
                    }
                }
                return
            }
        }
        val widget = widgetHsi
        setMediaPlayer(if (state != null && (widget == null
                    || widget.widget.app.packageName != state.controller.packageName)) {
            MediaPlayerHsi(launcher, state, this)
        } else null)
    }

    /**
     * Builds a new clock and calendar row from the current flags. The old row is removed only when
     * its sort key changed. If the key is the same, updateHsi finds the old row and replaces it in
     * place.
     */
    fun updateAtAGlance() {
        val previous = atAGlanceHsi
        val order = if (isClockSwapped()) -2 else settings().clockOrder
        val hsi = AtAGlanceHsi(launcher, isClockEnabled && !isClockSwapped(), isCalendarEnabled,
            isClockSwapped(), order)
        if (previous != null && hsi.sortKey != previous.sortKey) {
            updateHsi(previous, false)
        }
        updateHsi(hsi, true)
        atAGlanceHsi = hsi
    }

    /**
     * Both clock and calendar flags are read again on either key, since the at-a-glance row is
     * built from both.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {

        when (key) {
            KEY_SHOW_CLOCK -> {
                isClockEnabled = prefs().getBoolean(KEY_SHOW_CLOCK, true)
                isCalendarEnabled = prefs().getBoolean(KEY_SHOW_CALENDAR, true)
                updateAtAGlance()
            }

            KEY_SHOW_CALENDAR -> {
                isClockEnabled = prefs().getBoolean(KEY_SHOW_CLOCK, true)
                isCalendarEnabled = prefs().getBoolean(KEY_SHOW_CALENDAR, true)
                updateAtAGlance()
            }

            KEY_SHOW_MEDIA_PLAYER -> {
                isMediaPlayerEnabled = sharedPreferences.getBoolean(KEY_SHOW_MEDIA_PLAYER, true)
                refreshMediaPlayer()
            }

            KEY_SWAP_CLOCK_WITH_WIDGET -> {
                // Waits 100 ms, then posts a smooth scroll to the top of the list.
                lifecycleScope.launch {
                    delay(100)
                    listEvents.actions.post(ListAction.SMOOTH_SCROLL_TO_TOP)
                }
            }

            KEY_GOOGLE_BUTTON, KEY_FAB_ICON_TYPE, KEY_FAB_CUSTOM_CHARACTERS -> fabController.refresh()
        }

    }

    /**
     * Only the most-used tutorial hint is supported. Its dismiss action clears the flag in memory
     * and in preferences, so requestMostUsedHint stops asking for it.
     */
    override fun createHintItem(type: HintType, key: HintHsi.Key): HintHsi {
        require(type == HintType.MOST_USED_EXPLANATION)
        return HintHsi(key, R.string.tutorial_recently_used,
            iconRes = R.drawable.ic_clock_24dp, priority = 11) { _, _ ->
            isShowMostUsedTutorial = false
            prefs().edit {
                putBoolean(SHOW_MOST_USED_TUTORIAL_KEY, false)
            }
        }
    }

    /**
     * The hint is shown only while the tutorial flag is set, most-used apps exist and the list has
     * a row of type 12.
     */
    override fun shouldShowHint(type: HintType): Boolean {
        require(type == HintType.MOST_USED_EXPLANATION)
        return isShowMostUsedTutorial
                && appsModel().mostUsed().apps.isNotEmpty()
                && hsiList.any { (it as SortedHsi).type() == 12 }
    }

    override fun onColorsChanged(colors: ColorScheme, dark: Boolean) {}

    override fun onActiveSessionChanged(session: SessionController.Session?) {
        updateMediaPlayer(session)
    }

    /**
     * The row comes from the hint's own provider, so it is not always this class.
     */
    override fun onHintAdded(hint: Hint) {
        val key = HintHsi.Key(launcher, hint)
        updateHsi(hint.provider.createHintItem(hint.type, key), true)
        requestMostUsedHint()
    }

    /**
     * With null, the current widget row is removed, the clock swap is turned off (which also
     * triggers the scroll in onSharedPreferenceChanged), and the media player is refreshed if the
     * active session belongs to the removed widget's app, since a player for that package was held
     * back before. Otherwise the item must be a WidgetItem; the old row is removed when it sorts
     * differently, the new row is put in place, and a player from the widget's own package is
     * removed.
     */
    fun replaceWidget(view: LauncherItem?) {
        Timber.d("replaceWidget: %s, %s", widgetHsi, view)

        with(view) {
            if (this == null) {
                val current = widgetHsi ?: return
                updateHsi(current, false)
                widgetHsi = null

                if (isClockSwapped()) {
                    prefs().edit {
                        putBoolean(KEY_SWAP_CLOCK_WITH_WIDGET, false)
                    }
                }

                if (get<NotificationDotsController>()
                        .activeSession?.controller?.packageName
                    == current.widget.app.packageName) {
                    refreshMediaPlayer()
                }

                return
            }

            val hsi = WidgetHsi(launcher, this as WidgetItem,
                if (isClockSwapped()) settings().clockOrder else 0)

            val prevCsiKey = csiKey
            val previous = widgetHsi
            if (previous != null && hsiComparator.compare(previous, hsi) != 0) {
                updateHsi(previous, false)
            }
            updateHsi(hsi, true)
            widgetHsi = hsi

            if (prevCsiKey != null
                && hsi.widget.app.packageName
                == prevCsiKey.controller.packageName) {
                setMediaPlayer(null)
            }
        }
    }

    override fun onFabLongClick(button: FloatingActionButton) {
        mainPager.openPage(FabActionsPage(launcher))
    }

    /**
     * Requests the hint only while the tutorial has not been dismissed; HintManager then calls
     * back into shouldShowHint and createHintItem.
     */
    fun requestMostUsedHint() {
        if (isShowMostUsedTutorial) hintManager.requestHint(HintType.MOST_USED_EXPLANATION, this)
    }

    override fun isFabExpanded(): Boolean = false

    /**
     * Orders rows by the priority of their type, then by their own order value; both sides must be
     * SortedHsi or require throws. updateHsi and updateApps rely on this order for their binary
     * searches.
     */
    class HsiComparator : Comparator<Hsi> {
        override fun compare(o1: Hsi, o2: Hsi): Int {
            require(o1 is SortedHsi && o2 is SortedHsi)
            val first = o1 as SortedHsi
            val second = o2 as SortedHsi
            val cmp = HsiTypes.priority(first.type()).compareTo(HsiTypes.priority(second.type()))
            if (cmp != 0) return cmp
            return first.order().compareTo(second.order())
        }
    }

    /**
     * Preference keys read and watched by this list.
     */
    companion object {
        private const val SHOW_MOST_USED_TUTORIAL_KEY = "dralalio.launcher.key.SHOW_MOST_USED_TUTORIAL"
        private const val KEY_SHOW_CLOCK = "dralalio.launcher.key.SHOW_CLOCK"
        private const val KEY_SHOW_CALENDAR = "dralalio.launcher.key.SHOW_CALENDAR"
        private const val KEY_SHOW_MEDIA_PLAYER = "dralalio.launcher.key.SHOW_MEDIA_PLAYER"
        private const val KEY_HIDE_DESKTOP_LABELS = "dralalio.launcher.key.HIDE_DESKTOP_LABELS"
        private const val KEY_SWAP_CLOCK_WITH_WIDGET = "dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET"
        private const val KEY_GOOGLE_BUTTON = "dralalio.launcher.key.GOOGLE_BUTTON"
        private const val KEY_FAB_ICON_TYPE = "dralalio.launcher.key.FAB_ICON_TYPE"
        private const val KEY_FAB_CUSTOM_CHARACTERS = "dralalio.launcher.key.FAB_CUSTOM_CHARACTERS"
    }
}
