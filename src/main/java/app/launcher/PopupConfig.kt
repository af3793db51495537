/*
 * Plain pair of mode and position. JvmOverloads also gives Java callers a one-argument constructor
 * that sets position to -1.
 */
package app.launcher

/**
 * How the notification rows of a pop-up are loaded: [mode] 2 for the app the pop-up opened on, 3
 * for another app of it, at [position] in the pop-up's list (-1 when it is not there).
 */
class PopupConfig @JvmOverloads constructor(@JvmField val mode: Int, @JvmField val position: Int = -1) {
    override fun toString() = "PopupConfig($mode, $position)"
}
