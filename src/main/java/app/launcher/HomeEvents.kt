/*
 * Passes two events on to registered listeners. One is the system's once-a-minute ACTION_TIME_TICK
 * broadcast, received from construction on. The other is home reselection, which callers report
 * through homeReselected.
 */
package app.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Events of the home screen for its pages: the minute tick of the clock and the home key pressed
 * while home already shows.
 */
class HomeEvents(context: Context) {
    interface Listener {
        fun onTick(time: Long) {}

        fun onHomeReselected() {}
    }

    /**
     * Copy-on-write, so each dispatch walks a snapshot, and listeners may add or remove themselves
     * during a dispatch without a ConcurrentModificationException.
     */
    val listeners: MutableList<Listener> = CopyOnWriteArrayList()

    private val tickReceiver = object : BroadcastReceiver() {
        // The tick carries the wall-clock time at the moment of receipt, not a time taken from the
        // intent.
        override fun onReceive(context: Context, intent: Intent) = tick(System.currentTimeMillis())
    }

    init {
        context.registerReceiver(tickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
    }

    fun tick(time: Long) {
        listeners.forEach { it.onTick(time) }
    }

    /** The home key was pressed while home shows. */
    fun homeReselected() {
        listeners.forEach { it.onHomeReselected() }
    }
}
