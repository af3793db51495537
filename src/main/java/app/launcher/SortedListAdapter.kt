/*
 * Backs a RecyclerView adapter with a SortedList that keeps items ordered by their own compareTo
 * and turns each insert, remove, move and change into the matching adapter notification. Each item
 * supplies a layout resource as its view type, so onCreateViewHolder inflates that layout and
 * hands the view to the subclass's createViewHolder. Binding then reads the item at the same
 * position. The list can also be walked by index, and a click helper maps a holder's current
 * position back to its item.
 */
package app.launcher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import java.util.NoSuchElementException

abstract class SortedListAdapter<Item : SortedListAdapter.SortedItem<Item>, ViewHolder : SortedListAdapter.ItemViewHolder<Item>>(
        c: Class<Item>,
        items: List<Item>
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * In init, the bare name items refers to the constructor parameter, which shadows this
     * property; that is why the copy is written as this.items.addAll.
     */
    val items = SortedItemList(c, ItemCallback())

    init {
        // addAll sorts the initial items and reports them through onInserted.
        if (items.isNotEmpty()) this.items.addAll(items)
    }

    inner class ItemCallback : SortedList.Callback<Item>() {
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int) {
            notifyItemRangeChanged(position, count)
        }

        /**
         * SortedList orders and searches by this comparison; areItemsTheSame decides whether an
         * added item replaces an existing entry, and areContentsTheSame whether that entry needs a
         * rebind.
         */
        override fun compare(item1: Item, item2: Item): Int {
            return item1.compareTo(item2)
        }

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem.areContentsTheSame(newItem)
        }

        override fun areItemsTheSame(item1: Item, item2: Item): Boolean {
            return item1.areItemsTheSame(item2)
        }
    }

    /**
     * The view type is also the layout id inflated in onCreateViewHolder, so items with different
     * layouts get different types.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getItemType()
    }

    abstract fun createViewHolder(view: View, viewType: Int): ViewHolder

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        // Uses the parent's context unless a subclass overrides context, which is null by default.
        val view = LayoutInflater.from(context ?: container.context)
                .inflate(viewType, container, false)
        return createViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    interface SortedItem<Item> : Comparable<Item> {
        @LayoutRes
        fun getItemType(): Int

        fun areContentsTheSame(item: Item): Boolean

        override fun compareTo(other: Item): Int

        fun areItemsTheSame(item: Item): Boolean
    }

    open val context: Context?
        get() = null

    abstract class ItemViewHolder<Item>(@JvmField val view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: Item)
    }

    class SortedItemList<T>(c: Class<T>, callback: SortedList.Callback<T>) : SortedList<T>(c, callback), Iterable<T> {
        override fun iterator(): Iterator<T> {
            return SortedItemListIterator(this)
        }
    }

    class SortedItemListIterator<T>(private val list: SortedItemList<T>) : Iterator<T> {
        private var index: Int = 0

        override fun hasNext(): Boolean {
            return index < list.size()
        }

        override fun next(): T {
            // Size is read again on each call, so removals during iteration end it early instead
            // of reading past the end.
            if (index >= list.size()) throw NoSuchElementException()
            return list[index++]
        }
    }

    // Passes the clicked view and the item at the holder's current position to the listener
    @Suppress("UNCHECKED_CAST")
    fun <Item> ViewHolder.bindClickListener(
            view: View, listener: (view: View, item: Item) -> Unit) {
        view.setOnClickListener {
            // adapterPosition is negative while the holder has no valid position, such as during a
            // removal, so such clicks are dropped.
            val position = adapterPosition
            if (position >= 0) listener(view, items[position] as Item)
        }
    }
}
