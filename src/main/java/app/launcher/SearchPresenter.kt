/*
 * Builds the rows of the search page on the controller's job: with no query, performWork loads the
 * most used apps minus hidden ones; otherwise it may wait briefly and then matches the indexed
 * items on the IO dispatcher. External SearchResults arrive through onComplete, which stores a
 * newer result set and restarts the job so the merge runs again. loadSearchItems also updates
 * previousQuery, which the next performWork uses to decide whether to wait. resetDirty clears the
 * query so the next run shows the default rows.
 */
package app.launcher

import android.text.TextUtils
import dralalio.launcher.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SearchResults
import ninja.sesame.lib.bridge.v1.SuggestOnComplete
import org.koin.core.component.inject

class SearchPresenter(scope: HomeScreen, swipeAnimationHelper: SwipeableListItem) :
    JobBoundController(scope, FolderDestination.SEARCH, intArrayOf(9), false, swipeAnimationHelper),
    SuggestOnComplete {
    val searchBox: SearchBox = SearchBox(scope, registry.extraPadding() + CommonUtils.dimenToPixels(registry.context, R.dimen.toolbar_padding_size))
    val rootScope: Lazy<SearchIndex> = inject()
    var query: String = ""
    /**
     * The term last searched locally, set by loadSearchItems; performWork compares lengths with it
     * to detect a single typed character.
     */
    var previousQuery: String = ""
    /**
     * Latest result set accepted by onComplete, kept until a newer iteration replaces it.
     */
    var results: SearchResults? = null
    val tintAllAppsAndSearch = prefs.getBoolean(
        "dralalio.launcher.key.TINT_ALL_APPS_AND_SEARCH_BACKGROUND",
        true
    )


    /**
     * Sorting these orders rows by ascending index, so earlier matches come first.
     */
    class IndexedMatch constructor(val suggestion: ListItem, val index: Int) :
        Comparable<IndexedMatch> {
        override fun compareTo(other: IndexedMatch): Int {
            return index - other.index
        }
    }

    override suspend fun performWork() {
        // Local copies fix the query and results for this run, even if the fields change while it
        // waits or works.
        val query = query
        if (query.length == 0) {
            items = withContext(Dispatchers.IO) {
                loadDefaultItems(this@SearchPresenter)
            }
        } else {
            var isVariableLengthType: Boolean
            val nextSize = query.length
            // wait briefly when a single character was typed onto a longer query, except at power-of-two lengths
            isVariableLengthType =
                nextSize > 4 && nextSize and nextSize - 1 != 0 && query.length - previousQuery.length == 1
            // Example: going from 5 to 6 characters waits 500 ms, since 6 and 5 is 4; reaching 8
            // does not, since 8 and 7 is 0; queries of four or fewer characters never wait.
            if (isVariableLengthType) {
                delay(500L)
            }
            val results: SearchResults? = results
            items = withContext(Dispatchers.IO) {
                loadSearchItems(this@SearchPresenter, query, results)
            }
        }
    }

    override fun getDecoration(): ToolbarTitle {
        return ToolbarTitle(query, true)
    }

    override fun onComplete(res: SearchResults) {
        var current = results
        // Accepts the first result set, or any later iteration, whether for the same term
        // (progressive results) or a different one.
        if (current == null || current.iter < res.iter) {
            results = res
            refreshItems()
        }
    }

    public override fun resetDirty() {
        super.resetDirty()
        if (!TextUtils.isEmpty(query)) {
            ActionIds.tagInstance.trackSession("search")
        }
        // Clearing both fields makes the next performWork load the default rows without a wait.
        query = ""
        previousQuery = ""
    }

    override fun isSwipeable(): Boolean {
        return tintAllAppsAndSearch
    }

    /** Runs the search again, so results that came in since are shown. */
    fun refreshItems() {
        restartJob()
    }

    fun findMatchIndex(
        item: ListItem,
        query: String,
        fuzzy: Boolean
    ): IndexedMatch? {
        // In fuzzy mode only prefix matches count, so every match returned there has index 0.
        if (fuzzy && !item.sortKey.startsWith(query)) {
            return null
        }
        val searchResultPos = item.sortKey.indexOf(query)
        if (searchResultPos == -1) {
            return null
        }
        return IndexedMatch(
            item,
            searchResultPos
        )
    }

    companion object {
        /**
         * The rows shown before anything is typed: the most used apps, hidden apps left out, as
         * the home screen's rows.
         */
        fun loadDefaultItems(presenter: SearchPresenter): List<OptionItem> {
            val feeds = presenter.manager
            val hidden = feeds.getFeed(PreferencesSnapshot.KIND_BLACKLIST).items.toSet()
            return feeds.getFeed(PreferencesSnapshot.KIND_MOST_USED).items
                .filter { it !in hidden }
                .map { toRow(presenter, it) }
        }

        /** The row of the search page that shows the item. */
        fun toRow(presenter: SearchPresenter, item: ListItem): OptionItem =
            presenter.mapper.createHolder(presenter.host, GroupedListItem(presenter.host, 0, item))

        fun loadSearchItems(
            presenter: SearchPresenter,
            query: String,
            results: SearchResults?
        ): List<OptionItem> {
            val normalizedSearchQuery = query.lowercase(Locale.ROOT)
            val searchItems = presenter.rootScope.value.get().searchItems
            // Capacity hint only, e.g. 300 slots for a three-character query.
            val allMatches = ArrayList<IndexedMatch>(normalizedSearchQuery.length * 100)
            for (searchItem in searchItems) {
                ProgressiveFilter(normalizedSearchQuery, searchItem, presenter::findMatchIndex)
                    .ifMatched {
                        allMatches.add(IndexedMatch(searchItem, it))
                    }
            }
            // External results are merged only when their term equals this query; otherwise the
            // adapter, if any, is asked for the new term, and its answer later comes back through
            // onComplete.
            if (results != null && normalizedSearchQuery == results.queryTerm) {
                presenter.previousQuery = results.queryTerm
                allMatches.addAll(results.results.mapNotNull { presenter.host.integrations.sesameIntegration.shortcutItem(it) }.onEach {
                    it.partialLabel = AllAppsPresenter.createIndexHighlight(normalizedSearchQuery, null)
                }.withIndex().map { (index, action) ->
                    action.searchKey = "zzz.search.${index}"
                    // Offsets external results by the number of local matches, e.g. with 3 local
                    // matches they get indices 3, 4, 5, and so on.
                    IndexedMatch(action, index + allMatches.size)
                })
            } else {
                presenter.previousQuery = normalizedSearchQuery
                results?.adapter?.requestQuery(normalizedSearchQuery)
            }
            allMatches.sort()
            return allMatches.map { toRow(presenter, it.suggestion) }
        }
    }
}
