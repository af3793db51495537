/*
 * RecyclerView adapter that builds the rows it shows from three sources: options, app models and
 * notification rows. Every setter stores its source and calls update. update rebuilds the list
 * with order and dispatches a DiffUtil result against the previous list, so the view animates only
 * real changes. Notification rows are placed by their PopupConfig: mode 3 with a position goes
 * after that model, and anything else goes on top. Clicks are wired per holder and resolved to a
 * row at click time through the holder's current position.
 */
package app.launcher

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of an app's pop-up: the notification rows of the app the pop-up opened on, then the
 * rows of its apps ([models], a folder's apps), each followed by the notification rows loaded for
 * it, then the [options] (shortcuts and actions). Changes are dispatched as the difference to the
 * rows shown before.
 */
internal class PopupItemAdapter(
    @JvmField val screen: HomeScreen,
    options: List<OptionItem>,
    models: List<OptionItem>,
    @JvmField val item: ListItem,
) : RecyclerView.Adapter<TileViewHolder>(), TileBinder {

    private var options: List<OptionItem> = options
    private var models: List<OptionItem> = models
    private var notifications: List<OptionItem> = emptyList()

    /** The rows as they are shown. */
    var items: List<OptionItem> = emptyList()
        private set

    init {
        // This init runs after the three source fields above are assigned; placed before them,
        // order would read fields that are not yet set.
        items = order()
    }

    /** Shows [list] as the notification rows. */
    fun setItems(list: List<OptionItem>) {
        notifications = list
        update()
    }

    /** Shows [models] as the app rows and [list] as the notification rows. */
    fun replaceItems(models: List<OptionItem>, list: List<OptionItem>) {
        this.models = models
        notifications = list
        update()
    }

    /** Shows [models] as the app rows. */
    fun setModels(models: List<OptionItem>) {
        this.models = models
        update()
    }

    /** Adds notification rows; [mayModifyInput] as SortedList.addAll takes it (the array is copied). */
    fun addAll(rows: Array<out OptionItem>, mayModifyInput: Boolean) {
        // New rows are appended to the current ones, so earlier notification rows stay and
        // duplicates are kept.
        notifications = notifications + rows
        update()
    }

    /** The row at [position], or null past the end. */
    fun getRow(position: Int): OptionItem? = items.getOrNull(position)

    /**
     * For example, notifications n1 (mode 2) and n2 (mode 3, position 1), with models m0 and m1
     * and option o1, give n1, m0, m1, n2, o1.
     */
    private fun order(): List<OptionItem> {
        val top = ArrayList<OptionItem>()
        val byApp = HashMap<Int, MutableList<OptionItem>>()
        for (row in notifications) {
            val config = (row as? FeedRow)?.config
            // Rows under a position with no matching model, such as 5 with two models, are never
            // read below, so they are not shown.
            if (config != null && config.mode == 3 && config.position >= 0) {
                byApp.getOrPut(config.position) { ArrayList() }.add(row)
            } else {
                top.add(row)
            }
        }
        // Sized for all rows at once, so the list does not grow while it is filled.
        val rows = ArrayList<OptionItem>(notifications.size + models.size + options.size)
        rows.addAll(top)
        models.forEachIndexed { index, model ->
            rows.add(model)
            byApp[index]?.let { rows.addAll(it) }
        }
        rows.addAll(options)
        return rows
    }

    private fun update() {
        val old = items
        val new = order()
        // items takes the new list before the diff is dispatched, so the item counts and binds
        // requested during dispatch already see it.
        items = new
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size

            override fun getNewListSize() = new.size

            // Identity uses class, view type and id, the same keys as OptionItem's default
            // isSameContent. A row that overrides isSameContent decides whether a kept row is
            // rebound.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val a = old[oldPosition]
                val b = new[newPosition]
                return a.javaClass == b.javaClass && a.viewType == b.viewType && a.itemId == b.itemId
            }

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                old[oldPosition].isSameContent(new[newPosition])
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder =
        TileViewHolder.createTile(this, parent, viewType)

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        items[position].bind(holder)
    }

    override fun attachClick(holder: TileViewHolder, view: View) {
        view.setOnClickListener { clicked ->
            val position = holder.bindingAdapterPosition
            // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) while the holder is being
            // removed; getRow then returns null and the click is dropped.
            getRow(position)?.onItemClick(holder, clicked)
        }
    }

    override fun attachLongClick(holder: TileViewHolder, view: View) {
        view.setOnLongClickListener { clicked ->
            val position = holder.bindingAdapterPosition
            // With no row at the position, the long click returns false, so it is not consumed.
            getRow(position)?.onItemLongClick(holder, clicked) ?: false
        }
    }
}
