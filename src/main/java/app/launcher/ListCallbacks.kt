/*
 * Extends AppWidgetHost so that every widget view it creates is a WidgetHostView, recorded in
 * hostViews under its app widget id and removed when that id is deleted. setListening turns host
 * updates on and off without repeating a call, and provider changes reported by the system are
 * passed on to each registered listener.
 */
package app.launcher

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.util.SparseArray

/**
 * The app widget host of a home activity: it creates the views of the launcher's widgets
 * ([WidgetHostView]), keeps them by app widget id, and tells its listeners when the installed
 * widget providers change.
 */
class ListCallbacks(context: Context, hostId: Int) : AppWidgetHost(context, hostId) {

    /** Told when the installed widget providers change. */
    interface Listener {
        fun onProvidersChanged()
    }

    /** A list of widgets (a picker section, the preview list) that reloads when providers change. */
    interface ListSectionListener {
        /**
         * By default the lists are ignored and the widgets are simply refreshed.
         */
        fun onListChanged(items: List<ListItem>, defaultItems: List<ListItem>, filteredItems: List<ListItem>) {
            refreshWidgets()
        }

        fun refreshWidgets() {}
    }

    val listeners: MutableList<Listener> = ArrayList()

    /** The views this host made or keeps for its widgets, by app widget id. */
    val hostViews = SparseArray<WidgetHostView>()

    /** True between setListening(true) and setListening(false). */
    var isListening = false
        private set

    fun setListening(listening: Boolean) {
        // A call with the current state does nothing.
        if (listening == isListening) return
        try {
            if (listening) startListening() else stopListening()
            // Set only after the call succeeds, so after a failure the flag keeps its old value
            // and the next call tries again.
            isListening = listening
        } catch (e: RuntimeException) {
            // The widget service can be gone for a moment (it restarts with the system UI).
            CommonUtils.reportError(e, "widget host listening $listening")
        }
    }

    fun getView(appWidgetId: Int): WidgetHostView? = hostViews.get(appWidgetId)

    override fun onCreateView(context: Context, appWidgetId: Int, appWidget: AppWidgetProviderInfo?): AppWidgetHostView {
        val view = WidgetHostView(context)
        // Recorded so that getView can later find the view the system asked for.
        hostViews.put(appWidgetId, view)
        return view
    }

    override fun deleteAppWidgetId(appWidgetId: Int) {
        // The map entry goes first, then the host releases the id.
        hostViews.remove(appWidgetId)
        super.deleteAppWidgetId(appWidgetId)
    }

    override fun onProvidersChanged() {
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        for (listener in listeners.toList()) listener.onProvidersChanged()
    }
}
