/*
 * Adapts a mutable list of sheet rows to a RecyclerView, using each row's layout resource as its
 * view type. Tiles are bound with their texts and check state, and their icons load in coroutines
 * of the list's main scope, tracked per position so a rebind cancels a stale load. A tap calls
 * select, which replaces the tapped tile (and, for radio tiles, the other selected radio tiles)
 * with copies. The new list then goes to onSelection, and the tile's own listener is told after
 * that.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The rows of a sheet (SelectionSheet): headers and messages, selectable tiles (switch, radio
 * button, checkbox, or plain) and buttons, each shown with its own layout. Selecting a tile
 * updates [items] and reports the list to [onSelection]; a radio tile clears the other radio
 * tiles. Tile icons load in the background; [loadState] tells how a loaded icon is shown (2:
 * only kept, while the sheet opens; 3: faded in).
 */
class SheetList<ItemId>(
    items: List<SheetItem>,
    private val onSelection: (List<SheetItem>) -> Unit,
    private val onMoreTapped: () -> Unit = {},
    /** The theme attributes of the sheet's drag-to-dismiss (distance, fraction, scale, elasticity). */
    val swipeToDismissConfig: IntArray? = null,
) : RecyclerView.Adapter<SheetList.RowHolder>() {

    /** One row of a sheet; [position] is its place in the list, [layoutRes] its layout. */
    abstract class SheetItem(@JvmField val position: Int, @JvmField val layoutRes: Int)

    /** A message, a title line or a subheader. */
    class HeaderItem(@JvmField val text: CharSequence, position: Int, layoutRes: Int) : SheetItem(position, layoutRes)

    /** A button row; the callback gets the tapped view. */
    class ButtonItem(
        @JvmField val title: CharSequence,
        position: Int,
        layoutRes: Int,
        @JvmField val callback: Function1<View, Unit>?,
    ) : SheetItem(position, layoutRes)

    /** A tile the user can select, holding [value]. */
    class SelectableItem<V>(
        @JvmField val title: CharSequence?,
        @JvmField val description: CharSequence?,
        /** Loads the tile's icon: a suspend (Context) -> Drawable? as Function2 with the continuation. */
        @JvmField val loader: Function2<Context, Continuation<Drawable?>, Any?>?,
        @JvmField val trailingIcon: Function2<Context, Continuation<Drawable?>, Any?>?,
        position: Int,
        @JvmField val value: V,
        @JvmField val selected: Boolean,
        layoutRes: Int,
        @JvmField val isRadioButton: Boolean,
        @JvmField val secondaryChecked: Boolean,
    ) : SheetItem(position, layoutRes) {
        /** The loaded icon, kept for rebinding. */
        @JvmField var drawable: Drawable? = null
        /**
         * True once the icon loader has finished, even when it gave no drawable, so a null icon is
         * not loaded again on rebind.
         */
        @JvmField var loaded = false
        /** The tile's own listener, told (tapped view, selected) after each tap; null for none. */
        @JvmField var listener: Function2<View, Boolean, Any?>? = null

        /**
         * Tiles are replaced, not changed, on selection; the copy carries over the loaded icon,
         * the loaded flag and the listener so a reselected tile keeps them.
         */
        fun copy(selected: Boolean) = SelectableItem(
            title, description, loader, trailingIcon, position, value, selected, layoutRes, isRadioButton, secondaryChecked,
        ).also {
            it.drawable = drawable
            it.loaded = loaded
            it.listener = listener
        }

        fun copyAsSelected() = copy(true)
    }

    // A mutable copy of the given rows; select writes copied tiles into it.
    val items: MutableList<SheetItem> = items.toMutableList()

    /** How loaded icons are shown: 1 while the sheet is built, 2 while it opens, 3 once open. */
    var loadState = 1
        // Only setMode changes it; callers pass 1, 2 or 3 as described above.
        private set

    // Cancelled when the adapter is detached; the scope stays cancelled, so icon loads launched by
    // later binds are cancelled at once.
    private val scope: CoroutineScope = MainScope()
    // Maps an adapter position to its running icon load, so binding that position again cancels
    // the earlier one.
    private val iconJobs = HashMap<Int, Job>()

    fun setMode(mode: Int) {
        loadState = mode
    }

    override fun getItemCount() = items.size

    // The layout resource doubles as the view type, so rows that share a layout share recycled
    // holders.
    override fun getItemViewType(position: Int) = items[position].layoutRes

    // viewType is the layout resource returned by getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // A header binds to the row view itself when that is a TextView, else to its title view. A
        // button row's root must be a TextView.
        when (val item = items[position]) {
            is HeaderItem -> (holder.itemView as? TextView ?: holder.title)?.text = item.text
            is ButtonItem -> {
                (holder.itemView as TextView).text = item.title
                holder.itemView.setOnClickListener { view -> item.callback?.invoke(view) }
            }
            is SelectableItem<*> -> bindTile(holder, item, position)
        }
    }

    // Fills a tile's texts and check state, loads its icon if needed, and makes the whole row the
    // click target.
    private fun bindTile(holder: RowHolder, item: SelectableItem<*>, position: Int) {
        holder.title?.text = item.title
        // The description view is hidden for a null or empty description, so rows without one take
        // no extra space.
        holder.description?.isVisible = !item.description.isNullOrEmpty()
        holder.description?.text = item.description
        holder.compound?.isChecked = item.selected
        // The compound button takes no taps of its own; the row's listener toggles it through
        // select, keeping items the only source of state.
        holder.compound?.isClickable = false
        val icon = holder.icon
        if (icon != null) {
            // Cancels both the load started for this position and the one this recycled holder
            // last ran, so a late icon never lands in the wrong row.
            iconJobs.remove(position)?.cancel()
            holder.iconJob?.cancel()
            holder.iconJob = null
            // A tile without a loader shows no icon view.
            icon.isVisible = item.loader != null
            if (item.loaded || item.drawable != null) {
                // A finished load is reused; no new job starts for a tile that already has its
                // icon or finished without one.
                icon.setImageDrawable(item.drawable)
            } else if (item.loader != null) {
                // Cleared first so a recycled view does not show the previous tile's icon while
                // loading.
                icon.setImageDrawable(null)
                @Suppress("UNCHECKED_CAST")
                iconJobs[position] = scope.launch {
                    // The load runs in its own coroutine; the job is stored both by position and
                    // on the holder so either rebind path can cancel it.
                    DrawableLoader(item as SelectableItem<Any>, icon, this@SheetList as SheetList<Any>).load(this)
                }.also { holder.iconJob = it }
            }
        }
        // The position is read at tap time, not bind time, so moved rows select correctly;
        // NO_POSITION is ignored in select.
        holder.itemView.setOnClickListener { selectAndNotify(it, holder.bindingAdapterPosition) }
    }

    /** Selects (or, for a switch or checkbox, toggles) the tile at [position]. */
    fun select(position: Int) {
        // NO_POSITION comes from a tap on a holder that is no longer bound.
        if (position == RecyclerView.NO_POSITION) return
        // Header and button rows are not selectable, so a tap on one changes nothing.
        val item = items[position] as? SelectableItem<*> ?: return
        if (item.isRadioButton) {
            // Example: radio tiles at 0 and 2 with 0 selected; tapping 2 makes 0 an unselected
            // copy, notifies 0, then makes 2 selected.
            items.forEachIndexed { index, other ->
                if (other is SelectableItem<*> && other.isRadioButton && index != position && other.selected) {
                    items[index] = other.copy(false)
                    notifyItemChanged(index)
                }
            }
            // A radio tile always ends up selected, and tapping it again does not clear it.
            items[position] = item.copy(true)
        } else {
            // Switches, checkboxes and plain tiles flip their state on each tap.
            items[position] = item.copy(!item.selected)
        }
        notifyItemChanged(position)
        // onSelection gets the adapter's own mutable list, not a snapshot.
        onSelection(items)
    }

    /** Selects the tile at [position] as [select] does, then tells the tile's own listener. */
    fun selectAndNotify(view: View, position: Int) {
        // select runs first, so the listener below gets the tile's new state.
        select(position)
        // The tile is read again because select replaced it with a copy; getOrNull covers
        // NO_POSITION and positions out of range.
        val item = items.getOrNull(position) as? SelectableItem<*> ?: return
        item.listener?.invoke(view, item.selected)
    }

    /** Shows the whole sheet, e.g. for a "more" tile. */
    fun showMore() = onMoreTapped()

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Stops every icon load still running.
        scope.cancel()
    }

    // Looks up the views a row may have; each is null when its layout lacks that view, so one
    // holder type serves all row layouts.
    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView? = view.findViewById(R.id.header_text_view)
        val description: TextView? = view.findViewById(R.id.secondary_text_view)
        val icon: ImageView? = view.findViewById(R.id.icon_image_view)
        val compound: CompoundButton? = view.findViewById(R.id.compound_button)
        var iconJob: Job? = null
    }
}

/** Runs an icon loader of a sheet tile. */
suspend fun Function2<Context, Continuation<Drawable?>, Any?>.invoke(context: Context): Drawable? =
    suspendCoroutineUninterceptedOrReturn<Drawable?> { cont -> this.invoke(context, cont) }
