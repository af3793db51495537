/*
 * Keeps the widget change listeners and calls each one when notified.
 */
package app.launcher

/** The widgets placed in the launcher, as far as the home list is concerned. */
class WidgetStore {
    interface Listener {
        /** A widget was added, removed or replaced. */
        fun onWidgetsChanged() {}
    }

    val listeners: MutableList<Listener> = ArrayList()

    fun notifyWidgetsChanged() {
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException.
        listeners.toList().forEach { it.onWidgetsChanged() }
    }
}
