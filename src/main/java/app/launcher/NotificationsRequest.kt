package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * The sheet of the batched notifications, opened from the summary notification: it lists the
 * notifications the batcher holds. Tapping one releases it from the batch and opens it; the button
 * releases them all. Closing the sheet closes the screen it was opened on.
 */
class NotificationsRequest(host: DialogHost, model: ListFlowSubscriber) :
    BaseDialog<ListFlowSubscriber>(host, model), ListFlowSubscriber.Listener {

    override val layoutResource: Int get() = R.layout.notification_batch_sheet

    private val adapter = Adapter()

    init {
        val root = inflateView()
        root.findViewById<TextView>(R.id.header_text_view).setText(R.string.notification_summary)
        root.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NotificationsRequest.adapter
        }
        root.findViewById<View>(R.id.button_positive).setOnClickListener { releaseAll() }
        model.listener = this
        adapter.rows = model.wrappers
        scope.launch { model.diffItems() }
    }

    override fun onAdd(item: NotificationItem) {
        scope.launch { model.diffItems() }
    }

    override fun onRemove(item: NotificationItem) {
        scope.launch { model.diffItems() }
    }

    override fun onChanged() {
        adapter.rows = model.wrappers
        adapter.notifyDataSetChanged()
        // Nothing is held any more: the sheet has nothing to show.
        if (model.wrappers.isEmpty()) dismiss()
    }

    /** Releases one notification from the batch and opens it. */
    private fun open(row: ItemWrapper, view: View) {
        model.scope.holdNotification(row.item, true)
        row.item.fireContentIntent(settings, view)
    }

    private fun releaseAll() {
        for (row in model.wrappers) model.scope.holdNotification(row.item, true)
        dismiss()
    }

    override fun onDestroyView() {
        model.listener = null
        (container.parent as? ViewGroup)?.removeView(container)
    }

    private inner class Adapter : RecyclerView.Adapter<NotificationHolder>() {
        var rows: List<ItemWrapper> = emptyList()

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.popup_tile_notification_preview, parent, false)
            val holder = NotificationHolder(view)
            view.setOnClickListener { v -> holder.wrapper?.let { open(it, v) } }
            return holder
        }

        override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
            holder.bind(rows[position])
        }
    }
}
