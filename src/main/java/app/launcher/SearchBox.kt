package app.launcher

/**
 * The search page's box below the toolbar: the host it belongs to and the top padding that keeps
 * its first row clear of the toolbar.
 */
class SearchBox(val host: HomeScreen, val topPadding: Int)
