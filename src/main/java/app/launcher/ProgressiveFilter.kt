/*
 * Runs the matcher at most twice per item: the prefix pass first, then the anywhere pass only if
 * the first returned null.
 */
package app.launcher

/**
 * Matches a search query against an item in two steps: first the start of its sort key
 * (fuzzy = true asks for that), then anywhere in it; ifMatched gets the position of the first
 * step that matched.
 */
class ProgressiveFilter(
    private val query: String,
    private val item: ListItem,
    private val matcher: (ListItem, String, Boolean) -> SearchPresenter.IndexedMatch?,
) {
    inline fun ifMatched(block: (Int) -> Unit) {
        // Returns without calling block when neither pass matched.
        val match = firstMatch() ?: return
        block(match.index)
    }

    fun firstMatch(): SearchPresenter.IndexedMatch? =
        matcher(item, query, true) ?: matcher(item, query, false)
}
