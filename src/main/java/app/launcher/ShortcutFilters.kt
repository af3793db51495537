/*
 * Supplies a collection used only as a membership test, so that filtered shortcut lists can leave
 * out disabled app shortcuts.
 */
package app.launcher

/** Shortcuts left out of an app's list when filtered lists are asked for. */
object ShortcutFilters {
    /** The disabled shortcuts: membership is decided per shortcut, so this removes any of them. */
    val excluded: Collection<ShortcutData> = object : AbstractCollection<ShortcutData>() {
        // The size is zero and the iterator is empty, so counting or looping over this collection
        // sees nothing. Only contains answers, and it returns true for any disabled shortcut.
        override val size: Int get() = 0
        override fun iterator(): Iterator<ShortcutData> = emptyList<ShortcutData>().iterator()
        override fun contains(element: ShortcutData): Boolean = !element.isEnabled
    }
}
