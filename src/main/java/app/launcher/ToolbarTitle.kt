package app.launcher

/**
 * What a page shows in the home screen's toolbar: a title, or (searchQuery) the query the page
 * shows results for, in at most maxLines lines.
 */
open class ToolbarTitle(
    val text: CharSequence,
    val searchQuery: Boolean = false,
    val maxLines: Int = Int.MAX_VALUE,
)
