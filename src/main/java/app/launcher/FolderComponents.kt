/*
 * Bundles the Koin lookups for creating a folder from the features settings. Every get() resolves
 * again on each call, and the component extension makes a new instance on each read. Placements
 * puts a shortcut into the favorites feed read through Folders, at a cell from Layouts, where END
 * means append.
 */
package app.launcher

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * What creating a pop-up folder from the features settings works with: the stored shortcuts the
 * folder is written to, the home list (the favorites) it goes into, and its two ends, START and
 * END, where the folder is placed.
 */
class FolderComponents : KoinComponent {
    val shortcuts = Shortcuts()
    val folders = Folders()
    val layouts = Layouts()
    val placements = Placements()

    inner class Shortcuts {
        /** The stored items and shortcuts. */
        val store: AppDao
            get() = get()

        /** Puts the new shortcut into [feed] (or at [target]). */
        fun notifyShortcutAdded(shortcut: ShortcutItem, feed: Feed?, target: DropTarget?) =
            get<ShortcutsController>().placeItem(shortcut, feed, target)

        fun setPinnedState(shortcut: ShortcutItem, pinned: Boolean) =
            get<ShortcutsController>().setPinnedState(shortcut, pinned)
    }

    inner class Folders {
        /** The home list new folders go into. */
        fun currentFeed(): Feed = get<AppPreferences>().prefs().favorites()
    }

    inner class Layouts {
        /** The first place of the home list. */
        fun startCell(): Int = 0

        /** The place after the last item of the home list. */
        fun endCell(): Int = END
    }

    inner class Placements {
        /** Moves [shortcut] to the place [cell] of the home list (adding it when it is not there). */
        fun place(shortcut: ShortcutItem, cell: Int) {
            val feed = folders.currentFeed()
            // Removing the shortcut first makes place a move when the shortcut is already in the
            // feed.
            val items = feed.items.filter { it != shortcut }.toMutableList<ListItem>()
            // With items a, b, c and shortcut b, cell 0 gives b, a, c, and cell 5 or END gives a,
            // c, b.
            items.add(if (cell == END || cell > items.size) items.size else cell, shortcut)
            feed.setItems(items)
        }
    }

    /**
     * END is -1, outside the valid indexes, so it cannot clash with a real cell.
     */
    companion object {
        private const val END = -1
    }
}

/** What the features settings create pop-up folders with. */
val FeaturesPreferenceScreen.component: FolderComponents
    get() = FolderComponents()

/**
 * Stores a new shortcut row the [build] block makes (DispatcherType makes a pop-up folder) and
 * returns its item.
 */
suspend fun AppDao.newDefaultShortcut(build: (AppDao.Sink) -> Any?): ShortcutItem = execute { session ->
    build(AppDao.Sink { row -> session.insertRow(row) }) as ShortcutItem
}
