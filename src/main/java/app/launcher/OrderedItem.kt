/*
 * Gives sheet rows an order through their ViewType: compareTo ranks an ordered row against any
 * list row by the type's order number and places rows that have no order last.
 */
package app.launcher

import android.view.View

/**
 * A row of a sheet that keeps an order by its type: rows of a lower type order come first (the
 * positive button of a sheet before the negative one). The row binds its own action to its view.
 */
interface OrderedItem : Comparable<Any> {
    fun bindAction(holder: TileViewHolder, view: View)

    fun getType(): ViewType

    fun compareTo(other: OptionItem): Int {
        // A row without an order counts as Int.MAX_VALUE, so an ordered row of order 2 compared
        // with it gives a negative result and sorts first.
        val otherOrder = (other as? OrderedItem)?.getType()?.order ?: Int.MAX_VALUE
        // Int.compareTo instead of subtraction, so comparing against MAX_VALUE cannot overflow.
        return getType().order.compareTo(otherOrder)
    }
}

/** The type of an ordered row; its order sorts the rows. */
interface ViewType {
    val order: Int
}

/** A row type given by its order. */
class ItemType(override val order: Int) : ViewType
