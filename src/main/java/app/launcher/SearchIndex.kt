/*
 * Builds the list a search query is matched against: every installed app plus the shortcuts placed
 * in the list frames, taken fresh on each call.
 */
package app.launcher

/**
 * What the home screen's search looks through (SearchPresenter): every installed app, the hidden
 * ones included, since hidden apps can still be found in search, and the shortcuts of the lists.
 */
class SearchIndex(private val apps: AppRepository, private val feeds: AppPreferences) {
    /** The items as they are now; searchItems is the list the query is matched against. */
    class Snapshot(val searchItems: List<ListItem>)

    /**
     * Apps come first, then shortcuts. distinct drops a shortcut that appears in several frames.
     */
    fun get(): Snapshot =
        Snapshot(apps.apps + feeds.frames.flatMap { it.items }.filterIsInstance<ShortcutItem>().distinct())
}
