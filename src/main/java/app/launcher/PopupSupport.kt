/*
 * Kotlin extensions that reach shared objects through Koin's global container: the tip rows of an
 * item's pop-up, the home screen's search controller, and whether a search is active.
 */
package app.launcher

import dralalio.launcher.ui.HomeActivity
import org.koin.java.KoinJavaComponent

/**
 * The tip rows of an item's pop-up (PopupController): the usage ranking's tip for the item (a
 * much-used app not yet pinned), when [withTips] (the user has no pro upgrade).
 */
fun AppPreferences.loadTips(item: ListItem, withTips: Boolean): List<OptionItem> {
    if (!withTips) return emptyList()
    val ranking = KoinJavaComponent.get<RankingBase>(RankingBase::class.java)
    // createTip may return null when the item has no tip; listOfNotNull then gives an empty list
    // rather than a list holding null.
    return listOfNotNull(ranking.createTip(item))
}

/** The searches of the home screen's toolbar. */
val HomeActivity.searchController: SearchController
    get() = KoinJavaComponent.get(SearchController::class.java)

/** Whether a search is shown (the pop-up of an item does not open over it). */
val SearchController.isSearchShown: Boolean
    get() = KoinJavaComponent.get<ItemBinder>(ItemBinder::class.java).searchState.value?.isActive == true
