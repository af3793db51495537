/*
 * Contract for locking the screen, either through the system's lock action (which needs the
 * accessibility service) or through a root workaround. The lower members are default aliases that
 * map the settings screens' names onto the core members, so an implementer only supplies the core
 * ones. refreshWorkaround suspends, so awaitReady must be called from a coroutine.
 */
package app.launcher

/**
 * The lock-screen action: locks the screen through the accessibility service (API 28+) or,
 * with the workaround, through a root shell. LockScreenManager is the implementation.
 */
interface LockScreenController {
    /** Whether the system's lock action is available (API 28+), which needs no root. */
    val lockScreenApiSupported: Boolean

    /** Decides whether the root workaround is in use. */
    suspend fun refreshWorkaround()

    /** Explains the accessibility service and offers to turn the action on. */
    fun showSetupDialog()

    /**
     * Whether the user has the lock action turned on; lockScreen reports false while it is off.
     */
    fun isLockScreenActionEnabled(): Boolean

    /** Locks the screen; false when the action is off or not possible here. */
    fun lockScreen(): Boolean

    /**
     * Whether some lock path (API or workaround) can work on this device at all.
     */
    fun isLockScreenAvailable(): Boolean

    /**
     * Switches the root workaround on or off, as the implementation keeps it.
     */
    fun toggleWorkaround()

    // The names the settings screens use.

    fun isEnabled(): Boolean = isLockScreenActionEnabled()

    /**
     * Alias of isLockScreenAvailable, so both names always agree.
     */
    fun isAvailable(): Boolean = isLockScreenAvailable()

    /**
     * True exactly when the system lock action exists, because that path needs no root.
     */
    fun worksWithoutRoot(): Boolean = lockScreenApiSupported

    /** Turning the action on without root needs the accessibility service: asks for it. */
    fun requestPermission() = showSetupDialog()

    /** Waits until the lock path (service or workaround) is known. */
    suspend fun awaitReady() = refreshWorkaround()
}
