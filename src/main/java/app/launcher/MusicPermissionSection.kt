/*
 * Settings section for music controls, which depend on notification listener access.
 * requestConnectPermission reports true when access exists; otherwise it turns the listener
 * setting on and reports false. hasAccess is a snapshot read at construction and on notifyChanged,
 * so the caller must call notifyChanged after the user returns from the system screen.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/**
 * The music section of the settings: the media controls read the media sessions through the
 * launcher's notification listener, so turning them on first needs notification access; with it
 * the page that chooses the music apps opens (ShowBannerContinuation, started in [lifecycleScope]).
 */
class MusicPermissionSection(@JvmField val host: HomeScreen) {

    /**
     * Helper that reads and changes the notification access setting.
     */
    private val access = NotificationState.Setting()

    /** Whether the launcher has notification access, as the section last read it. */
    @JvmField var hasAccess: Boolean = access.hasAccess(host.context)

    /** The pages of the screen, where the music apps page opens. */
    val lifecycle: ItemRepository get() = host.itemRepository

    /** The scope the section's work runs in: the screen's. */
    val lifecycleScope: CoroutineScope get() = host

    /**
     * True when the launcher has notification access; otherwise the listener is turned on and the
     * system screen that gives the access opens, and false comes back.
     */
    fun requestConnectPermission(): Boolean {
        // Access is re-read here rather than taken from the hasAccess snapshot.
        if (access.hasAccess(host.context)) return true
        // Without access, the setting is turned on and false is returned, leaving the rest to the
        // system screen.
        access.setEnabled(host.context, true)
        return false
    }

    /** The access may have changed: the section reads it again. */
    fun notifyChanged() {
        // Refreshes the snapshot used by views that read hasAccess.
        hasAccess = access.hasAccess(host.context)
    }
}

/** Opens [page] over the screen's list. */
fun ItemRepository.register(page: SwipeableListItem) = enqueue(page)
