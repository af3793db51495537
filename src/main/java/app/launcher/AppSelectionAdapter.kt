/*
 * Keeps a local list of chosen apps, copied from the feed at construction, and changes it together
 * with the feed on every tap, so the two agree while the page is open. Every change ends in
 * rebuild, which collects all rows again from the app repository and replaces the page's items.
 * Rows are registered only once the page is attached, which is why attach rebuilds after the base
 * attach. Each row captures its checked state when it is built, so a tap always flips that
 * captured state and then rebuilds. Subclasses shape the page only through the open hooks, and
 * each hook adds nothing by default.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.get

/**
 * A page for choosing apps (to hide, for a role, ...): the chosen apps are the items of the
 * [selection] feed. It lists the page's header rows, then the suggested apps (sortByRank), the
 * page's own sections (buildSection, addExtraSection), then every app the page shows (isVisible)
 * by label; a tap on an app chooses it or takes it out. The rows of one section share an
 * [ExpandState], which the toggle passes back so a page can tell its sections apart.
 */
abstract class AppSelectionAdapter(
    @JvmField val homeScreen: HomeScreen,
    @JvmField val selection: Feed,
    @JvmField val showAll: Boolean = false,
    @JvmField val showFooter: Boolean = false,
    @JvmField val columns: Int = 1,
    @JvmField val reorderable: Boolean = false,
    @JvmField val expanded: Boolean = false,
) : SwipeableListItem(homeScreen, LayoutPosition.EDIT_FEED, intArrayOf(selection.kind)) {

    /**
     * Java form of the default arguments: bits 4, 8, 16, 32 and 64 pick the defaults of showAll,
     * showFooter, columns, reorderable and expanded.
     */
    constructor(homeScreen: HomeScreen, selection: Feed, showAll: Boolean, showFooter: Boolean, columns: Int,
                reorderable: Boolean, expanded: Boolean, mask: Int) : this(homeScreen, selection,
        if (mask and 4 != 0) false else showAll,
        if (mask and 8 != 0) false else showFooter,
        if (mask and 16 != 0) 1 else columns,
        if (mask and 32 != 0) false else reorderable,
        if (mask and 64 != 0) false else expanded)

    /** The chosen apps. */
    @JvmField val selectedApps: MutableList<ListItem> = ArrayList(selection.items)

    /** The selection before the user changed its order, kept while the revert row shows. */
    @JvmField var pendingItems: List<ListItem>? = null

    /** How many apps were chosen when the page opened. */
    @JvmField var selectedCount: Int = selectedApps.size

    /** The feed the page edits (the same as [selection]). */
    @JvmField val dataSource: Feed = selection

    /** The section state shared by the app rows of the page. */
    @JvmField val appsState = ExpandState(expanded)

    /** The scrollbar section of rows that have none of their own. */
    @JvmField val defaultHeader: ActionSource? = null

    /** The scope of the page's work: its own while it is attached, else the screen's. */
    val lifecycleScope: CoroutineScope
        get() = scope ?: homeScreen

    /**
     * A tap on the page's back (up) icon; true when the page handled it (e.g. went back to the
     * settings), false to just close the page.
     */
    open fun checkIcon(): Boolean = false

    /** An extra section of rows built from the apps, with its scrollbar section; null for none. */
    open fun buildSection(sources: List<ListItem>): Pair<List<ListItem>, ActionSource>? = null

    /**
     * Resolved from Koin on each call.
     */
    fun getShortcutsController(): ShortcutsController = get()

    /** The apps to suggest above the full list. */
    open fun sortByRank(apps: List<ListItem>): List<ListItem> = emptyList()

    /** Whether the page lists the item. */
    open fun isVisible(item: ListItem): Boolean = true

    open fun isFabEnabled(): Boolean = true

    /** The toolbar title while the page is open. */
    open fun getActionModeTitle(): ItemDecoration? = null

    /** The header rows above the apps. */
    open fun getAllItems(): List<OptionItem> = emptyList()

    /** Rows added after the header rows. */
    open fun addSectionItems(items: MutableList<OptionItem>) {}

    /** Rows added after the suggestions. */
    open fun addExtraSection(collector: ItemCollector<*>, list: List<ListItem>) {}

    /** The app of a row of the section [state] was chosen ([selected]) or taken out. */
    open fun onAppToggled(item: ListItem, selected: Boolean, state: ExpandState) {
        if (selected) {
            // A page of one choice (the floating button's actions) is left, while it is the page shown.
            if (selection is FeedPages) matchesFilter()
            // The contains check keeps an app from being listed twice when the feed already held
            // it.
            if (!selectedApps.contains(item)) selectedApps.add(item)
            // There the choice replaces the one held (its first item is the choice).
            if (selection is FeedPages) (selection as FeedPages).setSelectedItem(item) else selection.addItem(item)
        } else {
            // Removing an app that is not in the list leaves the list unchanged.
            selectedApps.remove(item)
            selection.removeItem(item)
        }
        // Rows captured their checked state when they were built, so they must be built again for
        // the new choice to show.
        rebuild()
    }

    /** Goes back to the choice the feed holds. */
    open fun resetSelection() {
        // Discards the local list and copies the feed's items again, so the checks match the feed.
        selectedApps.clear()
        selectedApps.addAll(selection.items)
        rebuild()
    }

    /**
     * Hook that dismiss runs before the base dismissal; it is empty by default.
     */
    open fun release() {}

    /**
     * The base attach comes first. rebuild registers rows only when isAttached is true, so
     * rebuilding before it would store rows without registering them.
     */
    override fun attach() {
        super.attach()
        rebuild()
    }

    override fun dismiss() {
        // Subclass cleanup runs before the base class dismisses the page.
        release()
        super.dismiss()
    }

    /** Builds the page's rows again. */
    fun rebuild() {
        // Every later list is drawn from this filtered list, so an app that isVisible rejects
        // appears in no section at all.
        val apps = get<AppRepository>().apps.filter { isVisible(it) }
        val collector = ItemCollector<ListItem>(homeScreen)
        getAllItems().forEach { collector.add(it) }
        val sectionItems = ArrayList<OptionItem>()
        addSectionItems(sectionItems)
        sectionItems.forEach { collector.add(it) }
        val suggested = sortByRank(apps)
        suggested.forEach { addAppRow(collector, it) }
        val section = buildSection(apps)
        // Rows of the extra section take the scrollbar section returned with them instead of
        // defaultHeader.
        section?.first?.forEach { addAppRow(collector, it, header = section.second) }
        // addExtraSection is given only the suggested apps, not the full list.
        addExtraSection(collector, suggested)
        // Suggested apps are skipped here so they are not listed twice, but apps of the
        // buildSection section are listed again. For apps B, A and C with C suggested, the order
        // is C, then A and B by label.
        apps.filter { it !in suggested }.sortedWith(ListItem.labelComparator).forEach { addAppRow(collector, it) }
        items = collector.items
        defaultItems = collector.placeholders
        // Before attach the rows are only stored; attach rebuilds and registers them.
        if (isAttached()) register()
    }

    /** The rows changed their order or content: they are built again. */
    fun sortByUsageItem() = rebuild()

    /** New data came in: the rows are built again. */
    fun notifyRefresh() = rebuild()

    /**
     * Adds the row of [item] to [collector]: shown with the tile of view [type], in the scrollbar
     * section [header], after a divider ([devider]), belonging to the section [expanded], checked
     * while [checked].
     */
    fun addAppRow(
        collector: ItemCollector<*>,
        item: ListItem,
        type: Int = VIEW_TYPE,
        header: ActionSource? = defaultHeader,
        devider: Boolean = true,
        expanded: ExpandState = appsState,
        checked: Boolean = selectedApps.contains(item),
    ) {
        // Default arguments are evaluated at each call, so checked follows selectedApps as it
        // stands while this rebuild runs.
        collector.add(Row(item, type, header, devider, expanded, checked))
    }

    /**
     * Adds a checkable row of [item] with the text [subtitle] (ToggleItem): shown in the scrollbar
     * section [header], belonging to the section [expanded] (the page's app section when null),
     * checked while [checked]; a tap is passed to onAppToggled. [type] and [divider] are the
     * arguments of the other form, which this row has no use for.
     */
    fun addAppRow(
        collector: ItemCollector<*>,
        item: ListItem,
        subtitle: String?,
        type: Int,
        header: ActionSource?,
        divider: Boolean,
        expanded: ExpandState?,
        checked: Boolean,
    ) {
        // The row id is the key's hash widened to Long, the same id an ordinary Row of the item
        // gets. A null expanded falls back to appsState.
        collector.add(ToggleItem(homeScreen, item, subtitle, item.key.hash().toLong(), header,
            ToggleListener { toggled, selected, state -> onAppToggled(toggled, selected, state) },
            expanded ?: appsState, checked, false))
    }

    /** Row of an app: dimmed while chosen; a tap chooses it or takes it out. */
    inner class Row(
        item: ListItem,
        type: Int = VIEW_TYPE,
        header: ActionSource? = defaultHeader,
        @JvmField val divider: Boolean = true,
        @JvmField val section: ExpandState = appsState,
        private val selected: Boolean = selectedApps.contains(item),
    ) : ListItemRow(homeScreen, type, item, item.key.hash().toLong(), header) {

        override fun bindView(holder: TileViewHolder, view: View) {
            // Both branches set alpha, so a view bound for a chosen row does not stay dim when it
            // is bound again for an unchosen one.
            view.alpha = if (selected) 0.5f else 1f
        }

        override fun onItemClick(holder: TileViewHolder, view: View) {
            // Passes the opposite of the state captured at build time; the rebuild that follows
            // makes a new Row with the new state.
            onAppToggled(item, !selected, section)
        }

        /**
         * Returning false leaves long presses unhandled by the row.
         */
        override fun onItemLongClick(holder: TileViewHolder, view: View): Boolean = false

        /**
         * Two rows that differ only in being chosen do not count as the same content, so a change
         * of check state is seen as a change.
         */
        override fun isSameContent(other: OptionItem?): Boolean =
            super.isSameContent(other) && other is Row && other.selected == selected
    }

    companion object {
        /** The default tile: icon and label. */
        const val VIEW_TYPE = 0
    }
}
