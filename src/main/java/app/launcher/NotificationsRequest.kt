/*
 * Binds a sheet dialog to a ListFlowSubscriber: it registers itself as the model's listener, fills
 * its sorted adapter from model.wrappers and asks the model to diff its items on the dialog's
 * scope. Add and remove events only start another diff; rows are rebuilt in onChanged, which also
 * closes the sheet once the list is empty. Releasing goes through holdNotification with true on
 * the model's scope, and destroying the view drops the listener and detaches the container.
 */
package app.launcher

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * The sheet of the batched notifications, opened from the summary notification: it lists the
 * notifications the batcher holds as tiles (NotificationListItem in a SortedItemAdapter). Tapping
 * one releases it from the batch and opens it; the button releases them all. Closing the sheet
 * closes the screen it was opened on.
 */
class NotificationsRequest(host: DialogHost, model: ListFlowSubscriber) :
    BaseDialog<ListFlowSubscriber>(host, model), ListFlowSubscriber.Listener {

    override val layoutResource: Int get() = R.layout.notification_batch_sheet

    private val adapter = SortedItemAdapter(settings)

    /**
     * Initialized after the adapter and before init, so the views exist when the init block looks
     * them up.
     */
    private val root = inflateView()

    init {
        root.findViewById<TextView>(R.id.header_text_view).setText(R.string.notification_summary)
        root.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NotificationsRequest.adapter
        }
        root.findViewById<View>(R.id.button_positive).setOnClickListener { releaseAll() }
        model.listener = this
        // Rows appear from the current wrappers at once, before the first diff completes.
        showRows()
        scope.launch { model.diffItems() }
    }

    override fun onAdd(item: NotificationItem) {
        scope.launch { model.diffItems() }
    }

    override fun onRemove(item: NotificationItem) {
        scope.launch { model.diffItems() }
    }

    override fun onChanged() {
        showRows()
        // Nothing is held any more: the sheet has nothing to show.
        if (model.wrappers.isEmpty()) dismiss()
    }

    private fun showRows() {
        adapter.items.replaceAll(model.wrappers.map { NotificationListItem(settings, it, it.model, ::open, false) })
    }

    /** Releases one notification from the batch and opens it. */
    private fun open(row: NotificationListItem) {
        model.scope.holdNotification(row.host.item, true)
        row.host.item.fireContentIntent(settings, root)
    }

    private fun releaseAll() {
        for (row in model.wrappers) model.scope.holdNotification(row.item, true)
        // Dismissed at once, without waiting for onChanged to see an empty list.
        dismiss()
    }

    override fun onDestroyView() {
        model.listener = null
        (container.parent as? android.view.ViewGroup)?.removeView(container)
    }
}
