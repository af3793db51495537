package app.launcher

/**
 * The page for choosing apps under the names some pages use: the same page as
 * [AppSelectionAdapter], with its Java constructor (bits 4 to 64 of mask pick the defaults).
 */
abstract class AppListPage(
    homeScreen: HomeScreen, selection: Feed, showAll: Boolean, showFooter: Boolean, columns: Int,
    reorderable: Boolean, expanded: Boolean, mask: Int,
) : AppSelectionAdapter(homeScreen, selection, showAll, showFooter, columns, reorderable, expanded, mask)

/** See [AppListPage]. */
abstract class AppListCategory(
    homeScreen: HomeScreen, selection: Feed, showAll: Boolean, showFooter: Boolean, columns: Int,
    reorderable: Boolean, expanded: Boolean, mask: Int,
) : AppSelectionAdapter(homeScreen, selection, showAll, showFooter, columns, reorderable, expanded, mask)
