/*
 * Coordinates app shortcuts for the launcher: it loads them for menus and rows, turns list entries
 * (Sesame results, config activities, pin requests) into stored ShortcutItems, places them in
 * feeds and keeps their pinned and saved flags in step. Construction registers the controller with
 * the home activity lifecycle, the feed manager, the context binding and LauncherApps, so later
 * callbacks arrive here. Stored changes go through appDao or the shortcut pinner on the shared
 * coroutine scope, while lookups run on Dispatchers.IO. Creating a shortcut needs the home
 * activity, and its result comes back through awaitActivityResult and, for pin requests, through a
 * database observer.
 */
package app.launcher

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.LauncherApps
import android.os.Parcelable
import android.widget.Toast

import dralalio.launcher.R
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import dralalio.launcher.util.SwitchCaseException

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

import timber.log.Timber

class ShortcutsController(
    val context: Context,
    val scope: CoroutineScope,
    private val homeActivityController: HomeActivityController,
    private val users: UserProfiles,
    private val feedManager: FeedManager,
    private val preferences: SharedPreferences,
    private val launcherAppsManager: LauncherAppsManager,
    private val appDao: AppDao,
    private val shortcutRepository: ShortcutRepository,
    private val sesame: SesameIntegration,
    private val settingsRepository: SettingsRepository,
    contextBinding: ContextBinding
) : HomeActivityListener, LauncherAppsManager.ShortcutChangeListener, FeedListener, KoinComponent,
    ContextBinding.PaddingListener {
    /**
     * Set once onStarted has run its setup with host permission; later onStarted calls then do
     * nothing for this instance.
     */
    private var initialized = false

    /**
     * Resolved from Koin at construction, unlike the three helpers below, which are looked up on
     * first use.
     */
    private val dialogLauncher: DialogLauncher = get()

    val iconLoader: IconLoader by inject()
    private val shortcutPinner: ShortcutPinner by inject()
    private val dropHandler: DropHandler by inject()

    /**
     * Used by limitResults, which sorts with it before trimming.
     */
    private val comparator: Comparator<ShortcutData> = SortMode.secondaryShortcutsComparator

    /**
     * Kotlin runs initializers in declaration order, so this registration happens before cache,
     * repository and dispatcher further down are built. The contains check keeps the lifecycle
     * listener list from holding this controller twice; the other registrations have no such
     * check.
     */
    init {
        val lifecycleCallbacks: HomeActivityLifecycleCallbacks = homeActivityController.lifecycleCallbacks
        if (!lifecycleCallbacks.listeners.contains(this)) {
            lifecycleCallbacks.listeners.add(this)
        }
        feedManager.addFeedListener(this)
        contextBinding.listeners.add(this)
        // Assignment, not add: this controller replaces any shortcut listener set earlier.
        launcherAppsManager.shortcutListener = this
    }

    /**
     * Loads the shortcuts of an app. Uses Sesame's recent shortcuts when Sesame is available and enabled
     * for the primary user, otherwise the app's own shortcuts limited by [limitResults].
     */
    fun loadAppShortcuts(app: AppItem, asRows: Boolean = true, excludeFiltered: Boolean = false): List<ListItem> {
        val activity = app.activity
        val serialNumber = users.getSerialNumber(activity.user)
        // The Sesame path also needs excludeFiltered to be false and the app to run under the
        // primary user; any other case falls through to the app's own shortcuts below.
        if (sesame.isAvailable() && !excludeFiltered && settingsRepository.current().sesameShortcutsEnabled &&
            users.isPrimaryUser(activity.user)
        ) {
            val shortcuts: List<ListItem> = try {
                // Pinned shortcuts come first; a failing query only empties this part, and the
                // Sesame part is still built.
                shortcutRepository.queryPinnedShortcuts(activity.packageName(), activity.className(), serialNumber)
                    .map { if (asRows) ShortcutRowItem(iconLoader, it) else ShortcutMenuItem(iconLoader, it) }
            } catch (e: Exception) {
                e.logError()
                emptyList()
            }
            // isAvailable gates the branch while isEnabled only decides whether Sesame results are
            // added, so an available but disabled Sesame gives just the pinned shortcuts.
            val sesameShortcuts: List<ListItem> = if (!sesame.isEnabled()) {
                emptyList()
            } else {
                // Results that sesame.toItem maps to null are dropped.
                SesameFrontend.getRecentComponentShortcuts(activity.componentName, true, 8)
                    .mapNotNull { sesame.toItem(it) }
            }
            return if (shortcuts.isEmpty()) sesameShortcuts else shortcuts + sesameShortcuts
        }

        return try {
            // Any exception from the query, filtering or mapping yields an empty list instead of
            // failing the caller.
            val shortcuts = shortcutRepository.queryAppShortcuts(activity.packageName(), activity.className(), serialNumber)
            if (excludeFiltered) {
                // Removes every entry equal to one in ShortcutFilters.excluded before the limit is
                // applied.
                shortcuts.removeAll(ShortcutFilters.excluded)
            }
            val limited = limitResults(shortcuts, emptyList())
            // Reverses in place: three shortcuts sorted A, B, C come out C, B, A. With five or
            // fewer, the repository's own list is reversed, since limitResults returns it
            // unchanged.
            limited.reverse()
            limited.map { if (asRows) ShortcutRowItem(iconLoader, it) else ShortcutMenuItem(iconLoader, it) }
        } catch (e: Exception) {
            e.logError()
            emptyList()
        }
    }

    /** Shortcuts of these apps changed while the launcher was not running (NscSyncWorker). */
    fun onChanged(packages: PackageChangeList) {
        // distinct drops repeated entries, so each remaining entry yields one ShortcutChange.
        val changes = packages.distinct().map { ShortcutChange(it.packageName, it.user) }
        ShortcutUpdateTask(iconLoader, launcherAppsManager, changes, false, false)
    }

    override fun onShortcutsChanged(changes: ChangeSet<ShortcutChange>) {
        Timber.d("onNShortcutsChanged: %s", changes)
        // Same task as onChanged, differing only in the last flag (true here, false there).
        ShortcutUpdateTask(iconLoader, launcherAppsManager, changes, false, true)
    }

    suspend fun getShortcuts(item: ListItem, includeFeed: Boolean): List<ListItem> {
        // Only the AppItem case reaches the feed merge below; the other branches return directly.
        // A Sesame shortcut yields one SesameActionItem per sms, email or call action, and other
        // categories are left out.
        val shortcuts: List<ListItem> = when (item) {
            is AppItem -> if (!item.hasShortcuts()) {
                emptyList()
            } else {
                withContext(Dispatchers.IO) { loadAppShortcuts(item) }
            }
            is ShortcutItem, is ActionItem -> {
                if (!includeFeed) {
                    return emptyList()
                }
                // The item with key (24, 6) gets the system settings shortcuts instead of a feed.
                if (item.key == ItemKey(24, 6)) {
                    return withContext(Dispatchers.IO) { SystemSettingsShortcuts.load() }
                }
                return feedManager.findFeed(item)?.items ?: emptyList()
            }
            is SesameShortcutItem -> return item.shortcut.actions
                .filter { it.category == "sms" || it.category == "email" || it.category == "call" }
                .map { SesameActionItem(iconLoader, item.shortcut, it) }
            else -> return emptyList()
        }

        if (!includeFeed) {
            return shortcuts
        }
        // Feed entries come before the loaded shortcuts; an item with no feed gives just the
        // shortcuts.
        val feedItems = feedManager.findFeed(item)?.items
        return (feedItems ?: emptyList()) + shortcuts
    }

    /**
     * Sorts the shortcuts and keeps at most five. Up to three shortcuts carrying flag 0x10
     * replace unflagged entries from the end of the result.
     */
    fun limitResults(items: MutableList<ShortcutData>, list: List<String>): MutableList<ShortcutData> {
        // Sorts the caller's list in place, so the caller sees the new order even when five or
        // fewer are returned as the same list.
        items.sortWith(comparator)

        if (items.size <= 5) {
            return items
        }

        val result = ArrayList<ShortcutData>(5)
        var flaggedCount = 0
        for (item in items) {
            val size = result.size
            // Tests bit 0x10 alone, so other flag bits don't matter.
            val isFlagged = (item.flags and 0x10) == 16
            if (size < 5) {
                result.add(item)
                if (isFlagged) {
                    flaggedCount++
                }
            } else if (isFlagged && flaggedCount < 3) {
                // Example with seven sorted items where only the sixth and seventh are flagged:
                // the first five fill the result; the sixth makes the count 1 and removes index 4;
                // the seventh makes it 2 and removes index 3, leaving items 1, 2, 3, 6, 7. Flagged
                // items already among the first five count toward the limit of three.
                flaggedCount++
                result.removeAt(size - flaggedCount)
                result.add(item)
            }
        }
        return result
    }

    override fun onStopped() {}

    fun withShortcutAccess(action: () -> Unit) {
        // With host permission the action runs at once; without it the action is neither run nor
        // queued, and only a dialog or an error toast is shown.
        if (launcherAppsManager.hasShortcutHostPermission()) {
            action()
        } else {
            // Resolves which activity handles the home intent to tell whether this launcher is the
            // default.
            val resolveInfo = resolveActivity(Intent.ACTION_MAIN, Intent.CATEGORY_HOME, context.packageManager, 0)
            // A failure while checking counts as being the default launcher
            var isDefaultLauncher = true
            try {
                if (resolveInfo?.activityInfo == null || context.packageName != resolveInfo.activityInfo.packageName) {
                    isDefaultLauncher = false
                }
            } catch (e: Exception) {
                trackException(e, null)
            }

            // Not default: ShortcutAccessDialog is shown. Default but still without permission
            // takes the other branch, which shows a generic error toast and reports the exception.
            if (!isDefaultLauncher) {
                dialogLauncher.show(content = { ShortcutAccessDialog() })
            } else {
                val exception = IllegalStateException("No shortcut access but launcher is default")

                Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                trackException(exception, null)
            }
        }
    }

    override fun onInstallShortcut(intent: Intent, action: String?) {
        // Only the legacy install-shortcut action is handled; any other action, including null, is
        // ignored.
        if (action != "com.android.launcher.action.INSTALL_SHORTCUT") return
        // The database work runs in a coroutine on the shared scope, so this callback returns
        // before the shortcut is stored; a null result ends it with no toast.
        scope.launch {
            // Placed as a pinned shortcut is (PinRequestJob).
            val item = appDao.execute(LegacyShortcutTransaction(intent, true)) ?: return@launch
            // Reading repository.value builds PinPreferences on first access.
            notifyShortcutAdded(item, cache.isDraggable(), repository.value.isPinned)
        }
    }

    suspend fun createShortcut(item: ShortcutConfigItem): ShortcutItem? {
        // Returns null when no home activity is available, since both the launch and the result
        // need one.
        val activity = homeActivityController.awaitActivity().get() ?: return null

        // On Android O and later, a LauncherApps config item for a user other than the primary one
        // is started through the IntentSender LauncherApps provides; every other case sends
        // ACTION_CREATE_SHORTCUT to the item's activity directly.
        if (AndroidBuild.isAtLeastO && item.owner.user != users.primaryUser() &&
            item is ShortcutConfigItem.FromLauncherApps
        ) {
            val intentSender = try {
                launcherAppsManager.launcherApps.getShortcutConfigActivityIntent(item.activityInfo)
            } catch (e: SecurityException) {
                null
            }
            try {
                // A SecurityException while getting the sender, or a null sender, returns null
                // before anything is started.
                activity.startIntentSenderForResult(intentSender ?: return null, 5402, null, 0, 0, 0)
            } catch (e: IntentSender.SendIntentException) {
                Toast.makeText(activity, activity.getString(R.string.error_app_not_available), Toast.LENGTH_SHORT).show()
            }
        } else {
            val intent = Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(item.activity.componentName)
            try {
                // Request code 5402 ties this launch to the awaitActivityResult call below.
                activity.startActivityForResult(intent, 5402)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, activity.getString(R.string.error_app_not_available), Toast.LENGTH_SHORT).show()
            } catch (e: SecurityException) {
                e.reportError(activity)
            }
        }

        // Start failures only show a toast or a report, and the code still waits here for a result
        // with code 5402; null from the wait returns null.
        val result = homeActivityController.awaitActivityResult(5402) ?: return null

        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // On O and later the result may carry a PinItemRequest; when it has none, the legacy
            // intent data path below is used, as on older releases.
            if (AndroidBuild.isAtLeastO) {
                val request = data.getParcelableExtra<Parcelable>(LauncherApps.EXTRA_PIN_ITEM_REQUEST) as? LauncherApps.PinItemRequest

                if (request != null) {
                    if (request.requestType == LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT && request.isValid) {
                        // A failed accept only shows a toast; the wait below still runs and, if no
                        // matching shortcut is stored, ends null after its ten-second timeout.
                        if (!request.accept()) {
                            context.showToast(R.string.error_unknown, context, Toast.LENGTH_SHORT)
                        }
                        return awaitPinnedShortcut(request)
                    }

                    // A request of another type, or one no longer valid, is reported and gives
                    // null without trying the legacy path.
                    IllegalArgumentException("Pin item request invalid. Type: ${request.requestType}, isValid: ${request.isValid}")
                        .reportError(context)
                    return null
                }
            }
            // The second argument is false here and true in onInstallShortcut; otherwise both
            // legacy paths make the same call.
            return appDao.execute(LegacyShortcutTransaction(data, false))
        }

        // Cancelled results and results without data give null.
        return null
    }

    fun placeItem(item: ShortcutItem, feed: Feed?, target: DropTarget?) {
        // FeedPages gets the item through addToPage and any other feed through add; a null feed
        // only skips placement, and the drop still happens when a target is given.
        if (feed is FeedPages) {
            feed.addToPage(item)
        } else feed?.add(item)

        if (target != null) dropHandler.drop(item, target)
    }

    override fun onFeedChanged(feed: Feed, items: List<ListItem>, oldItems: List<ListItem>, added: Collection<ListItem>, removed: Collection<ListItem>, userInitiated: Boolean) {
        // Changes the user made are left alone; only items added otherwise are pinned here.
        if (userInitiated || added.isEmpty()) return
        for (item in added) {
            // setPinned itself skips already pinned items; the check here just avoids the call.
            if (item is ShortcutItem && !item.isPinned()) {
                setPinned(item, true)
            }
        }
    }

    override fun onStarted() {
        // Without host permission, initialized stays false, so a later onStarted tries again.
        if (initialized || !launcherAppsManager.hasShortcutHostPermission()) {
            return
        }

        if (AndroidBuild.isAtLeastNMr1) {
            // When the preference is true, NscSyncWorker runs; otherwise ShortcutsInitializer runs
            // with a callback that holds this controller.
            if (preferences.getBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", false)) {
                NscSyncWorker(iconLoader, this, get())
            } else {
                ShortcutsInitializer(iconLoader, launcherAppsManager, InitialShortcutsCallback(this))
            }
        }

        // Set even below Android N MR1, where nothing was started, so the setup is not attempted
        // again.
        initialized = true
    }

    override fun onFeedItemsChanged(allItems: List<ListItem>, added: List<ListItem>, page: List<ListItem>) {
        if (added.isEmpty()) return
        for (item in added) {
            // Unlike onFeedChanged, this pins only saved shortcuts, whoever added them.
            if (item is ShortcutItem && item.isSaved() && !item.isPinned()) {
                setPinned(item, true)
            }
        }
    }

    suspend fun updateSavedState(item: ShortcutItem, saved: Boolean): Boolean {
        // Returns false, and writes nothing, when the item already has the requested state.
        if (item.isSaved() == saved) {
            return false
        }

        val entity = item.entity()
        // Flag 0x200 of the stored shortcut holds the saved state
        val isSaved = (entity.flags and 0x200) == 512
        // Example: entity flags 0x201 include 0x200, so a call with saved true returns false
        // without a write.
        if (isSaved == saved) {
            return false
        }
        // The result is whatever the database call reports, which setSaved uses to choose between
        // the shortcut and null.
        return appDao.execute { db -> db.setShortcutFlag(entity, 0x200, saved) }
    }

    /**
     * Resolves the shortcut of [item] picked from the list [page], places it at the end of [feed]
     * and goes back from the page.
     */
    suspend fun resolveItem(item: ListItem, feed: Feed, page: SwipeableListItem): ShortcutItem? {
        // A shortcut that can't be resolved returns null before the page is touched.
        val shortcut = addShortcut(item, feed, null) ?: return null
        page.matchesFilter()
        return shortcut
    }

    suspend fun addShortcut(item: ListItem, feed: Feed?, target: DropTarget?): ShortcutItem? {
        // resolveShortcut may start another app's config activity and wait for it, so this can
        // stay suspended until that activity returns.
        val shortcut = resolveShortcut(item) ?: return null
        placeItem(shortcut, feed, target)
        return shortcut
    }

    /** The widget place of a widget shortcut (a pop-up folder). */
    fun onCreateShortcut(item: ListItem): FeedFetchJob? = feedManager.createFeedJob(item)

    fun setPinned(item: ShortcutItem, pinned: Boolean) {
        // Equal state returns at once; otherwise the pinner runs in a coroutine, so the item's
        // state changes after this returns.
        if (item.isPinned() == pinned) {
            return
        }

        scope.launch {
            shortcutPinner.setPinned(item, pinned)
        }
    }

    suspend fun setSaved(item: ListItem, saved: Boolean): ShortcutItem? {
        // An unresolvable item shows a generic error toast and is reported, then null is returned.
        val shortcut = resolveShortcut(item)
        if (shortcut == null) {
            val exception = RuntimeException("Couldn't resolve pinned shortcut")
            Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
            trackException(exception, null)
            return null
        }

        // The shortcut is pinned in both directions, also when unsaving.
        setPinned(shortcut, true)

        if (!saved) {
            // When the shortcut is in no feed it is prepared for removal directly, and a false
            // result aborts. When a feed still uses it, the user must confirm, and anything but
            // POSITIVE aborts.
            val inUse = withContext(Dispatchers.IO) { feedManager.isInAnyFeed(shortcut) }
            if (!inUse) {
                if (!shortcut.prepareRemoval(iconLoader, true)) {
                    return null
                }
            } else if (dialogLauncher.showForResult(content = { ConfirmUnsaveDialog(shortcut) }) != DialogResult.POSITIVE) {
                return null
            }
        } else {
            val feed = feedManager.mainFeed()
            // Saving a shortcut that sits in the main feed offers to take it out of the feed;
            // declining keeps it there and still saves.
            if (shortcut in feed.items &&
                dialogLauncher.showForResult(content = { RemoveFromFeedDialog(shortcut) }) == DialogResult.POSITIVE
            ) {
                feed.remove(shortcut)
            }
        }

        // Also null when the state already matched, since updateSavedState then returns false.
        return if (updateSavedState(shortcut, saved)) shortcut else null
    }

    /** Waits up to ten seconds for the shortcut of an accepted pin request to show up in the database. */
    suspend fun awaitPinnedShortcut(request: LauncherApps.PinItemRequest): ShortcutItem? {
        // A request without ShortcutInfo gives null at once.
        val shortcutInfo = request.shortcutInfo ?: return null
        val packageKey = PackageUserKey(shortcutInfo.`package`, shortcutInfo.userHandle)

        // The timeout cancels the suspended wait, which runs the cancellation handler and yields
        // null.
        return withTimeoutOrNull(10000L) {
            suspendCancellableCoroutine<ShortcutItem?> { continuation ->
                val observer = object : ShortcutObserver {
                    override fun onShortcutAdded(item: ShortcutItem) {
                        // Matches package, user and shortcut id; other added shortcuts are ignored
                        // and the observer stays registered.
                        if (item.packageKey == packageKey && item.shortcutId == shortcutInfo.id) {
                            // Removing the observer before resuming keeps a second matching add
                            // from resuming the continuation again.
                            appDao.removeObserver(this)
                            continuation.resume(item)
                        }
                    }
                }
                // Registered before the observer is added, so cancellation at any point removes
                // it.
                continuation.invokeOnCancellation { appDao.removeObserver(observer) }
                appDao.addObserver(observer)
            }
        }
    }

    suspend fun resolveShortcut(item: ListItem): ShortcutItem? {
        // Unknown item types throw SwitchCaseException with the item's text rather than returning
        // null.
        return when (item) {
            is ShortcutItem -> item
            is SesameShortcutItem -> resolveSesameShortcut(item.shortcut)
            is SesameActionItem -> resolveSesameShortcut(item.shortcut, item.action)
            is ShortcutConfigItem -> createShortcut(item)
            else -> throw SwitchCaseException(item.toString())
        }
    }

    /**
     * action defaults to the shortcut's first action, or null when it has none; activity defaults
     * to null.
     */
    suspend fun resolveSesameShortcut(
        shortcut: SesameShortcut,
        action: ShortcutAction? = shortcut.actions.firstOrNull(),
        activity: ActivityKey? = null
    ): ShortcutItem? {
        // Below Android N MR1 no ShortcutInfo is fetched, so the reference stays null and the
        // database insert below is used.
        val shortcutInfo = if (AndroidBuild.isAtLeastNMr1) {
            SesameFrontend.getShortcutInfo(sesame.context, shortcut)
        } else {
            null
        }
        val reference: ShortcutReference? = shortcutInfo?.let {
            SystemShortcutReference(sesame.host, launcherAppsManager, it)
        }

        if (reference == null) {
            return appDao.execute { db -> db.insertSesameShortcut(shortcut, activity, action) }
        }

        // A system reference is looked up in the repository on IO; an exception or a missing entry
        // gives null, and a found item is pinned if it isn't yet.
        val item = withContext(Dispatchers.IO) {
            val data = try {
                shortcutRepository.getShortcut(reference.packageName(), reference.shortcutId(), reference.user())
            } catch (e: Exception) {
                null
            }
            if (data == null) null else ShortcutItem(iconLoader, data)
        }
        if (item != null && !item.isPinned()) {
            setPinned(item, true)
        }
        return item
    }

    /**
     * Example for createFolderItem: mask 6 sets both bits, giving loadAppShortcuts(app, true,
     * false) whatever values were passed; mask 0 passes both through.
     */
    companion object {
        /**
         * loadAppShortcuts in the form Java callers make it (AppOptionsPopup): mask bit 2 takes
         * asRows' default, bit 4 excludeFiltered's.
         */
        @JvmStatic
        fun createFolderItem(controller: ShortcutsController, app: AppItem, asRows: Boolean, excludeFiltered: Boolean,
                             mask: Int): List<ListItem> =
            controller.loadAppShortcuts(app, if (mask and 2 != 0) true else asRows,
                if (mask and 4 != 0) false else excludeFiltered)
    }

    // Members the shortcut items, the pin request job and the update functions use.

    /** The Sesame integration under the names the items use. */
    @JvmField val capabilities: SesameIntegration = sesame
    /**
     * Returns the same object as capabilities.
     */
    val integration: SesameIntegration get() = sesame

    /** LauncherApps' shortcuts (queries, pinning, launching). */
    val launcher: LauncherAppsManager get() = launcherAppsManager
    /**
     * Same object as launcher.
     */
    val pinnedShortcuts: LauncherAppsManager get() = launcherAppsManager

    /** The stored shortcut items, and whether a new one can be placed by hand. */
    val cache = ShortcutCache(homeActivityController)

    /** Whether shortcuts other apps pin are put on the home screen. */
    val repository: Lazy<PinPreferences> = lazy { PinPreferences(preferences) }

    /** Writes to the stored shortcuts. */
    val dispatcher = ShortcutDispatcher(shortcutDatabase(), feedManager)

    /** setPinned under the name the cleanup uses. */
    fun setPinnedState(item: ShortcutItem, pinned: Boolean) = setPinned(item, pinned)

    /** Pins an app's shortcut through LauncherApps (it keeps the app's other pinned shortcuts). */
    suspend fun handlePin(key: ChangeItem, shortcutId: String) = withContext(Dispatchers.IO) {
        // A key without a user or package name returns without pinning.
        val user = key.user ?: return@withContext
        val packageName = key.packageName ?: return@withContext
        // LauncherApps.pinShortcuts replaces the package's whole pinned set, so the ids pinned now
        // are read first and the new id is appended when missing.
        val pinned = launcherAppsManager.queryShortcuts(
            LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, packageName, user,
        ).map { it.id }.toMutableList()
        if (shortcutId !in pinned) pinned.add(shortcutId)
        // Security and illegal-state failures are logged and swallowed; the caller gets no sign
        // that pinning failed.
        try {
            launcherAppsManager.launcherApps.pinShortcuts(packageName, pinned, user)
        } catch (e: SecurityException) {
            AppLogger.logError(e)
        } catch (e: IllegalStateException) {
            AppLogger.logError(e)
        }
    }

    /**
     * Accepts a pin request of another app (a shortcut it asked the launcher to pin) and waits
     * for the shortcut to be stored; null when it is not a valid shortcut request.
     */
    suspend fun handlePinRequest(request: LauncherApps.PinItemRequest): ShortcutItem? {
        // Every failed condition, including a refused accept, returns null without a toast, unlike
        // createShortcut.
        if (!AndroidBuild.isAtLeastO) return null
        if (request.requestType != LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT || !request.isValid) {
            return null
        }
        if (!request.accept()) {
            return null
        }
        return awaitPinnedShortcut(request)
    }

    /**
     * A pinned shortcut arrived: when shortcuts are put on the home screen and it cannot be placed
     * by hand now, it is added to the home screen.
     */
    fun notifyShortcutAdded(shortcut: ShortcutItem, eligible: Boolean, repositoryPinned: Boolean) {
        // Example: repositoryPinned true and eligible false add the shortcut to the main feed when
        // no equal item is there; any other pair skips placement. The title toast shows in every
        // case.
        if (repositoryPinned && !eligible) {
            val feed = feedManager.mainFeed()
            if (feed.items.none { it == shortcut }) placeItem(shortcut, feed, null)
        }
        Toast.makeText(context, shortcut.title, Toast.LENGTH_SHORT).show()
    }

    /** Removes a hidden (saved, not placed) shortcut without asking. */
    suspend fun removeHidden(item: ShortcutItem, force: Boolean) {
        // Unpinning is launched on the shared scope while prepareRemoval runs on IO, so the order
        // in which they finish is not fixed.
        setPinned(item, false)
        withContext(Dispatchers.IO) { item.prepareRemoval(iconLoader, true) }
    }

    /** Removes a shortcut from the lists and unpins and deletes it. */
    suspend fun removeItem(item: ShortcutItem, force: Boolean) {
        // Every frame holding an equal item loses it, then the item is unpinned and prepared for
        // removal.
        for (feed in feedManager.frames) {
            if (feed.items.any { it == item }) feed.remove(item)
        }
        removeHidden(item, force)
    }
}
