/*
 * Keeps at most one unsent draft per ChangeItem in an in-memory map.
 */
package app.launcher

/** Reply text typed into an app's pop-up and not sent yet, kept per app. */
class DraftStore {

    class Draft(@JvmField val key: ChangeItem, @JvmField val time: Long, @JvmField val text: CharSequence)

    private val drafts = HashMap<ChangeItem, Draft>()

    operator fun get(key: ChangeItem): Draft? = drafts[key]

    fun put(draft: Draft) {
        // Keyed by the draft's own key, so a later draft for the same ChangeItem replaces the
        // earlier one.
        drafts[draft.key] = draft
    }

    fun remove(key: ChangeItem) {
        drafts.remove(key)
    }
}
