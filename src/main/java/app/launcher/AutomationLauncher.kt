package app.launcher

import android.content.ComponentName
import android.content.Context
import android.widget.Toast
import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AutomationLauncher(private val host: HomeScreen) {

    private val uiState: ItemRepository = host.repository
    private val feedDao = host.database.feedDao()

    private val taskerListener = object : ManagedProfileAppsMonitor.TrackedApp(TASKER_PACKAGE) {
        override fun markActive() {
            active = true
            host.repository.readColor().logExceptionDetails.logActivated()
        }

        // Clears this app's flag before checking the others, so the check sees the new state and
        // logs deactivation only when no tracked app remains active.
        override fun markInactive() {
            active = false
            if (!hasActiveListener()) {
                host.repository.readColor().logExceptionDetails.logDeactivated()
            }
        }
    }

    private val automateListener = object : ManagedProfileAppsMonitor.TrackedApp(AUTOMATE_PACKAGE) {
        override fun markActive() {
            active = true
            host.repository.readColor().logExceptionDetails.logActivated()
        }

        override fun markInactive() {
            active = false
            if (!hasActiveListener()) {
                host.repository.readColor().logExceptionDetails.logDeactivated()
            }
        }
    }

    private val macrodroidListener = object : ManagedProfileAppsMonitor.TrackedApp(MACRODROID_PACKAGE) {
        override fun markActive() {
            active = true
            host.repository.readColor().logExceptionDetails.logActivated()
        }

        override fun markInactive() {
            active = false
            if (!hasActiveListener()) {
                host.repository.readColor().logExceptionDetails.logDeactivated()
            }
        }
    }

    /**
     * Registers all three listeners as soon as the launcher is built, before any caller can query
     * hasActiveListener.
     */
    init {
        host.logExceptionDetails.getComponent(taskerListener)
        host.logExceptionDetails.getComponent(automateListener)
        host.logExceptionDetails.getComponent(macrodroidListener)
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
                .joinToString { it.label }
            return if (extra > 0) "$labels + $extra" else labels
        }
    }
}
