/*
 * Adapts a listener that takes one value to the sheet's callback, which hands over a collection of
 * selected values.
 */
package app.launcher

/**
 * The selection callback of a single-choice sheet: hands the listener the one selected value
 * (or null when none is selected).
 */
class SelectionListenerAdapter<ItemId>(
    private val listener: (ItemId?) -> Unit,
) : (SelectionSheet<ItemId>, Collection<ItemId>) -> Unit {
    /**
     * Only the first selected value reaches the listener, and an empty collection gives null.
     */
    override fun invoke(sheet: SelectionSheet<ItemId>, selected: Collection<ItemId>) = listener(selected.firstOrNull())
}
