/*
 * An insertion-ordered list that drops duplicates on add(element), found by a linear contains
 * scan.
 */
package app.launcher

/**
 * Changes collected for one notification, in the order they came; a change already in the set is
 * not added again (add returns false).
 */
class ChangeSet<T>(initialCapacity: Int = 10) : ArrayList<T>(initialCapacity) {
    /**
     * Only this single-element add checks; the inherited addAll and indexed add insert without the
     * check.
     */
    override fun add(element: T): Boolean = if (contains(element)) false else super.add(element)
}
