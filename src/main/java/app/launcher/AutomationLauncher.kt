package app.launcher

import android.content.ComponentName
import android.content.Context
import android.widget.Toast
import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.get

internal class AutomationLauncher(private val host: HomeScreen) {

    private val uiState: ItemRepository = host.repository
    private val feedDao = host.database.feedDao()

    /** The home feed's rows of the apps automation apps ask for (shown while one is installed). */
    private val homeRequests: HsiRequestController get() = host.repository.scopeFeed().shortcutProvider

    private val taskerListener = object : ManagedProfileAppsMonitor.TrackedApp(TASKER_PACKAGE) {
        override fun markActive() {
            active = true
            homeRequests.refreshSelection()
        }

        // Clears this app's flag before checking the others, so the check sees the new state and
        // logs deactivation only when no tracked app remains active.
        override fun markInactive() {
            active = false
            if (!hasActiveListener()) {
                homeRequests.reset()
                feedDao.loadAll().forEach { homeRequests.publishSelection(appPreferences.getFeed(it.id)) }
            }
        }
    }

    private val automateListener = object : ManagedProfileAppsMonitor.TrackedApp(AUTOMATE_PACKAGE) {
        override fun markActive() {
            active = true
            homeRequests.refreshSelection()
        }

        override fun markInactive() {
            active = false
            if (!hasActiveListener()) {
                homeRequests.reset()
                feedDao.loadAll().forEach { homeRequests.publishSelection(appPreferences.getFeed(it.id)) }
            }
        }
    }

    private val macrodroidListener = object : ManagedProfileAppsMonitor.TrackedApp(MACRODROID_PACKAGE) {
        override fun markActive() {
            active = true
            homeRequests.refreshSelection()
        }

        override fun markInactive() {
            active = false
            if (!hasActiveListener()) {
                homeRequests.reset()
                feedDao.loadAll().forEach { homeRequests.publishSelection(appPreferences.getFeed(it.id)) }
            }
        }
    }

    /**
     * Registers all three listeners as soon as the launcher is built, before any caller can query
     * hasActiveListener.
     */
    init {
        host.appsMonitor.trackApp(taskerListener)
        host.appsMonitor.trackApp(automateListener)
        host.appsMonitor.trackApp(macrodroidListener)
    }

    /**
     * Reports true while any of the three tracked automation apps is marked active. The
     * deactivation log fires only once this turns false, so it is skipped while another app is
     * still active.
     */
    fun hasActiveListener(): Boolean =
        taskerListener.active || automateListener.active || macrodroidListener.active

    internal class LaunchTarget(
        val name: String,
        val autoLaunch: Boolean,
        val components: List<ComponentName>,
    ) {
        companion object
    }

    suspend fun loadProfilesAndShow(context: Context, includeNotInPanels: Boolean) {
        val targets = withContext(Dispatchers.IO) {
            fetchProfiles(includeNotInPanels)
        }
        // An empty result shows a toast and resets the live state, so the UI leaves its loading
        // state even when nothing was found.
        if (targets.isNotEmpty()) {
            uiState.post(ProfilesLoadedEvent(host))
            ProfilesDialog.ProfilesDialogParams(host, includeNotInPanels, targets)
        } else {
            Toast.makeText(context, R.string.toast_no_profiles, Toast.LENGTH_SHORT).show()
            showEmptyState()
        }
    }

    suspend fun sendLaunchRequest(name: String, components: List<ComponentName>) {
        val (feedItem, feed) = withContext(Dispatchers.IO) {
            buildBracket(name, components)
        }
        host.repository.post(ShowLaunchTargets(host, feedItem, feed))
    }

    /**
     * Sets the flag before publishing an empty LoadState so observers see the flag already set
     * when the value arrives.
     */
    fun showEmptyState() {
        val liveState = uiState.liveState
        liveState.flag.set(true)
        liveState.setValue(LoadState(null, null))
    }

    /**
     * The stored contextual profiles that have apps, for the profiles dialog
     * (SuspendingEntryCollector), with the tile that adds a profile when includeNotInPanels; empty
     * when they can't be read.
     */
    @Suppress("UNCHECKED_CAST")
    fun fetchProfiles(includeNotInPanels: Boolean): List<ProfilesDialog.ProfileItem> =
        SuspendingEntryCollector(this, includeNotInPanels, null).invokeSuspend(Unit) as List<ProfilesDialog.ProfileItem>

    /** The stored profiles and their apps, as the profile list reads them. */
    @JvmField val repository = ProfileRepository()

    inner class ProfileRepository {
        /** The stored contextual profiles, oldest first. */
        fun getEntries(): List<ProfileEntry> = feedDao.loadAll().map { ProfileEntry(it) }

        /** The installed apps of the profile's feed; kind is the feed kind they are shown as (SessionStore.updateFeed). */
        fun appsOfProfile(profileId: Int, @Suppress("UNUSED_PARAMETER") kind: Int): List<AppInstance> =
            appPreferences.getFeed(profileId).items.map { AppInstance(it) }
    }

    /** The stored contextual profile with the row id, null when it is gone. */
    fun findProfile(id: Int): FeedItem? = feedDao.loadAll().firstOrNull { it.id == id }

    /** Deletes the stored contextual profile with the row id. */
    fun deleteProfile(id: Int) {
        feedDao.delete(id)
    }

    /** A new contextual profile stored under the id (a UUID). */
    fun createProfile(id: String): FeedItem = createFeed(id)

    /** The stored profile of a launch request's session, created under the id when new. */
    fun createSession(id: String): FeedItem = createFeed(id)

    /** The session's profile and the feed of the requested apps (LoadComponentsSuspend). */
    @Suppress("UNCHECKED_CAST")
    fun buildBracket(sessionId: String, components: List<ComponentName>): Pair<FeedItem, Feed> =
        LoadComponentsSuspend(this, sessionId, components, null).invokeSuspend(Unit) as Pair<FeedItem, Feed>

    /** The feeds of the profiles, by profile id. */
    private val appPreferences: AppPreferences get() = host.get()

    /** The sessions of launch requests: the stored profile of each, and the apps it shows. */
    @JvmField val feedRepository = SessionStore()

    /** What a launch request is resolved with: the time, the installed apps and the session feeds. */
    @JvmField val services = Services()

    inner class SessionStore {
        fun findSession(id: String): FeedItem? = feedDao.loadAll().firstOrNull { it.type == id }

        /** Stores the session's apps in its profile's feed; kind is the feed kind they are shown as. */
        fun updateFeed(sessionId: Int, kind: Int, items: List<ListItem>) {
            appPreferences.getFeed(sessionId).setItems(items)
            // The home feed selects the profiles' apps again, this session's among them.
            homeRequests.reset()
            homeRequests.refreshSelection()
        }
    }

    inner class Services {
        @JvmField val clock = Clock()
        @JvmField val componentAccess: Lazy<InstalledApps> = lazy { InstalledApps(host.get<AppRepository>()) }
        @JvmField val itemFactory = ItemFactory()
        @JvmField val feedStore = SessionFeedStore()
    }

    class Clock {
        fun now(): Long = System.currentTimeMillis()
    }

    /** Finds the installed app of a component. */
    class InstalledApps(private val apps: AppRepository) {
        val found = HashMap<Int, ListItem>()

        /** The id of the app of the package (the item's serial), or null when it is not installed. */
        fun resolveItemId(packageName: String, className: String, time: Long): Int? {
            val item = apps.apps.firstOrNull { it.changeItem.packageName == packageName } ?: return null
            found[item.serial] = item
            return item.serial
        }
    }

    inner class ItemFactory {
        /** The app found under the id; null when none was. */
        fun createItem(itemId: Int, pinned: Boolean): ListItem? = services.componentAccess.value.found[itemId]
    }

    inner class SessionFeedStore {
        /** The feed of the session's apps. */
        fun getFeed(sessionId: Int, mandatory: Boolean): Feed = appPreferences.getFeed(sessionId)
    }

    fun createFeed(type: String): FeedItem {
        val feed = FeedItem(0, type, 0, System.currentTimeMillis(), 0L)
        // The feed starts with id 0 and takes the row id returned by the insert, narrowed to Int.
        feed.id = feedDao.insert(feed).toInt()
        return feed
    }

    companion object {
        private const val TASKER_PACKAGE = "net.dinglisch.android.taskerm"
        private const val AUTOMATE_PACKAGE = "com.llamalab.automate"
        private const val MACRODROID_PACKAGE = "com.arlosoft.macrodroid"

        /**
         * Joins at most three labels, then appends the extra count only when it is positive:
         * labels A, B, C with extra 2 give "A, B, C + 2".
         */
        fun format(items: List<LauncherItem>, extra: Int): String {
            val labels = items.asSequence()
                .take(3)
                .joinToString { it.name }
            return if (extra > 0) "$labels + $extra" else labels
        }

        /** The label of a profile: its first apps (each paired with the launcher), and how many more. */
        fun buildLabel(apps: List<Pair<AppInstance, AutomationLauncher>>, extra: Int): String =
            format(apps.map { it.first.item }, extra)
    }
}
