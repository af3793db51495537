/*
 * Home list rows give a type and an order, which combine into one sort key.
 */
package app.launcher

/**
 * A home list row with a place in the list: rows are ordered by the priority of their type, then
 * by their order within it (see HomeFeed.HsiComparator).
 */
interface SortedHsi {
    fun type(): Int

    /**
     * The order is added to the type's priority shifted 32 bits up. Priority 3 and order 5 give
     * 3·2^32 + 5, so a non-negative order never reaches the next priority.
     */
    fun order(): Int

    /** Type priority and order in one value: equal keys mean the same place in the list. */
    val sortKey: Long
        get() = (HsiTypes.priority(type()).toLong() shl 32) + order()
}
