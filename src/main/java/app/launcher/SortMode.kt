/*
 * Sort modes for item lists, plus the fixed order used for an app's shortcuts.
 */
package app.launcher

/** How a list of items is sorted. */
enum class SortMode {
    ALPHABETICAL,
    MOST_USED,
    RECENTLY_INSTALLED;

    /**
     * A manifest shortcut of rank 3 comes before a dynamic one of rank 0. When kind and rank are
     * equal, the label text decides.
     */
    companion object {
        /** Orders an app's shortcuts: manifest ones before dynamic ones, then by the app's rank. */
        @JvmField
        val secondaryShortcutsComparator: Comparator<ShortcutData> = compareBy<ShortcutData>(
            { if (it.flags and ShortcutData.FLAG_MANIFEST != 0) 0 else 1 },
            { it.rank },
            { it.label.toString() },
        )
    }
}
