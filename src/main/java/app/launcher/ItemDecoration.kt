package app.launcher

/**
 * The title a page shows in the toolbar while it is open (e.g. how many apps are selected), at
 * most [maxLines] lines (null: no limit); [editable] when the title is a text field (search).
 */
class ItemDecoration(
    title: CharSequence,
    editable: Boolean = false,
    maxLines: Int? = null,
) : ToolbarTitle(title, editable, maxLines ?: Int.MAX_VALUE) {
    /** Java form of the default arguments: bit 2 picks the default of editable, bit 4 of maxLines. */
    constructor(title: CharSequence, editable: Boolean, maxLines: Int?, mask: Int) :
        this(title, if (mask and 2 != 0) false else editable, if (mask and 4 != 0) null else maxLines)
}
