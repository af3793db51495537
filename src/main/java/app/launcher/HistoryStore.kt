/*
 * Looks apps up in the AppRepository by key and hands back only their names, each wrapped in an
 * App.
 */
package app.launcher

/** The launcher's app list, as the notification history names the apps by their labels there. */
class HistoryStore(private val repository: AppRepository) {

    /** The listed apps by key. */
    @JvmField val apps = Apps()

    inner class Apps {
        /** The listed app of [key]; null when none (or no key). */
        fun find(key: AppKey?): App? = key?.let { repository.findItem(it) }?.let { App(it.name) }
    }

    /** A listed app: its label as the launcher shows it. */
    class App(@JvmField val label: String?)
}
