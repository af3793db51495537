/*
 * Shares one ContentObserver on the calendar provider among any number of Observer callbacks. The
 * platform observer is registered when an observer is added and nothing is being watched yet, and
 * it is unregistered when the last observer is removed. Change callbacks arrive on the main thread
 * through a main-looper Handler.
 */
package app.launcher

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract

/** Tells its observers when the calendar provider's data changes. */
class CalendarSource(private val resolver: ContentResolver) {
    fun interface Observer {
        fun onCalendarChanged()
    }

    private val observers = ArrayList<Observer>()
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // The loop runs over a copy, so an observer may add or remove observers inside its
            // callback.
            for (observer in ArrayList(observers)) {
                observer.onCalendarChanged()
            }
        }
    }
    private var watching = false

    fun addObserver(observer: Observer) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        // Registration is retried on every add while nothing is watched, so adding again after
        // calendar access is granted starts the watch.
        if (!watching) {
            try {
                // With notifyForDescendants set to true, changes under any calendar provider path
                // are reported here.
                resolver.registerContentObserver(CalendarContract.CONTENT_URI, true, contentObserver)
                watching = true
            } catch (e: SecurityException) {
                // Without calendar access there is nothing to watch yet.
            }
        }
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
        if (observers.isEmpty() && watching) {
            resolver.unregisterContentObserver(contentObserver)
            watching = false
        }
    }
}
