/*
 * Builds the widget part of a selection list: it loads the available widgets from widgetManager,
 * works out which of them matches the widget currently held by widgetStore, and turns that into
 * rows plus a toolbar entry. resetSelection registers the section as a widgetManager listener and
 * starts loading, and release removes that listener again. loadWidgets replaces widgetList and
 * recomputes selectedItem, and a change reported by widgetStore recomputes it too. addExtraSection
 * reads these two fields to emit rows. onAppToggled turns a tap on one of those rows into
 * detaching the current widget or adding the chosen one.
 */
package app.launcher

import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.launch

/**
 * Show widget previews.
 */
abstract class WidgetSection(
        homeScreen: HomeScreen,
        feed: Feed,
        val widgetStore: FeedFetchJob,
        showAll: Boolean = true,
        showFooter: Boolean = true,
        columns: Int = 3,
        expanded: Boolean = false,
        private val showPlaceholder: Boolean = true
) : AppSelectionAdapter(homeScreen, feed, showAll, showFooter, columns, true, expanded),
        ListCallbacks.ListSectionListener {

    /**
     * Java form of the default arguments: bits 8, 16, 32, 64 and 128 of [mask] pick the defaults
     * of showAll, showFooter, columns, expanded and showPlaceholder.
     */
    constructor(homeScreen: HomeScreen, feed: Feed, widgetStore: FeedFetchJob, showAll: Boolean, showFooter: Boolean,
                columns: Int, expanded: Boolean, showPlaceholder: Boolean, mask: Int) : this(homeScreen, feed, widgetStore,
        if (mask and 8 != 0) true else showAll,
        if (mask and 16 != 0) true else showFooter,
        if (mask and 32 != 0) 3 else columns,
        if (mask and 64 != 0) false else expanded,
        if (mask and 128 != 0) true else showPlaceholder)

    /**
     * Acts as the "nothing selected" marker: selectedItem is set to this exact object when no
     * loaded widget matches, and other methods compare against it.
     */
    private val noWidgetItem = DrawableMenuItem(homeScreen, R.string.no_widget,
            iconId = R.drawable.ic_block_white_24dp, extraAction = NoOpAction, viewType = 22)
    private val headerItem = HeaderItem(context.getDrawableCompat(R.drawable.ic_widget_small_24dp),
            context.getString(R.string.app_options_select_widget))
    /**
     * Without a placeholder it falls back to defaultHeader with header visibility 0.
     */
    private val selectWidgetItem = ToolbarItem(homeScreen, R.string.app_options_select_widget,
            iconId = R.drawable.ic_widget_24dp,
            extraAction = SelectWidgetAction(homeScreen, this),
            header = if (showPlaceholder) headerItem else defaultHeader,
            headerVisibility = if (showPlaceholder) 28 else 0, stretch = true)
    private val moreWidgetsItem = ToolbarItem(homeScreen, R.string.app_options_select_more_widgets,
            iconId = R.drawable.ic_expand_more_24dp,
            extraAction = MoreWidgetsAction(homeScreen, this),
            header = headerItem, headerVisibility = 28, stretch = true)
    protected val widgetManager = homeScreen.widgetManager
    /**
     * Shared by every row this section adds, so a toggle carrying this object can be told apart
     * from toggles of other rows.
     */
    private val expandState = ExpandState(true)

    private var selectedItem: ListItem? = null
    private var widgetList: List<WidgetItem> = emptyList()

    /**
     * Null when there is no current widget or it is not a WidgetTile.
     */
    protected val widgetState: WidgetTile?
        get() = widgetStore.currentWidget() as? WidgetTile

    override fun release() {
        super.release()
        // Undoes the registration done in resetSelection.
        widgetManager.listeners.remove(this)
    }

    override fun onAppToggled(item: ListItem, selected: Boolean, expanded: ExpandState) {
        super.onAppToggled(item, selected, expanded)
        // Toggles whose ExpandState is not equal to this section's are left to the superclass
        // alone.
        if (expanded == expandState) {
            when (item) {
                noWidgetItem -> {
                    val old = widgetState
                    // Choosing "no widget" only detaches the current tile; selectedItem is
                    // recomputed later through onListChanged or loadWidgets.
                    old?.onDetached(homeScreen)
                }
                is WidgetItem -> {
                    val old = widgetState
                    // Avoid rebinding the same widget.
                    if (old?.sizeCalculator != item.sizeCalculator) {
                        // The toggle returns at once; the widget is added later in lifecycleScope.
                        lifecycleScope.launch {
                            val w = widgetManager.addWidget(item, widgetStore)
                            AppLogger.log("new widget: $w")
                        }
                    }
                }
                else -> throw SwitchCaseException(item.key.type)
            }
        }
    }

    override fun onListChanged(feed: Feed, oldList: List<ListItem>, newList: List<ListItem>,
                               appsAdded: Collection<ListItem>, appsRemoved: Collection<ListItem>,
                               reset: Boolean) {
        // Changes from widgetStore only move the selection, while other feeds take the normal list
        // path.
        if (feed == widgetStore) {
            updateSelectedWidget()
            sortByUsageItem()
        } else {
            super<AppSelectionAdapter>.onListChanged(feed, oldList, newList, appsAdded, appsRemoved, reset)
        }
    }

    override fun addSectionItems(items: MutableList<OptionItem>) {
        // Here the section itself is skipped (see addExtraSection), so the select entry is put
        // first in the option items instead.
        if (!showPlaceholder && widgetList.isEmpty() && selectedItem == noWidgetItem) {
            items.add(0, selectWidgetItem)
        }
    }

    override fun resetSelection() {
        super.resetSelection()
        widgetManager.listeners.add(this)
        lifecycleScope.launch { loadWidgets(true) }
    }

    private fun updateSelectedWidget() {
        val w = widgetState
        val wi = widgetList.find { w?.sizeCalculator == it.sizeCalculator }
        // Example: if the current tile's sizeCalculator equals that of the third loaded widget,
        // that widget becomes selected; after a reload without it, selection falls back to
        // noWidgetItem.
        selectedItem = wi ?: noWidgetItem
    }

    override fun addExtraSection(collector: ItemCollector<*>, list: List<ListItem>) {
        if (!widgetManager.isAvailable) return

        val selected = selectedItem
        // With no placeholder and no selection, no rows are added here at all.
        if (!showPlaceholder && selected == noWidgetItem) {
            return
        }

        addAppRow(collector, noWidgetItem, type = 5,
                header = headerItem, devider = false,
                expanded = expandState, checked = noWidgetItem == selected)
        var count = 0

        // The selected widget is listed first and counts toward the limit of eight.
        if (selected != null && selected != noWidgetItem) {
            addAppRow(collector, selected, type = 3, header = headerItem,
                    devider = false, expanded = expandState, checked = true)
            count++
        }

        if (widgetList.isNotEmpty()) {
            // At most eight widget rows are shown before the "more" entry.
            for (a in widgetList) {
                if (a != selected) {
                    addAppRow(collector, a, type = 3, header = headerItem,
                            devider = false, expanded = expandState, checked = false)
                    count++
                }
                // Example: with a selection, count starts at 1, so at most seven other widgets
                // follow; without one, eight.
                if (count >= 8) {
                    break
                }
            }
            // Added whenever the list is non-empty, even if nothing was cut off.
            collector.add(moreWidgetsItem)
        } else if (showPlaceholder) {
            collector.add(selectWidgetItem)
        }
    }

    open fun extraEntries(): List<SectionEntry> = emptyList()

    override fun refreshWidgets() {
        lifecycleScope.launch { loadWidgets(false) }
    }

    /**
     * Only resetSelection passes true; refreshWidgets reloads without calling notifyRefresh.
     */
    private suspend fun loadWidgets(showLoader: Boolean) {
        widgetList = widgetManager.refreshWidgets()
        // Needed after replacing the list, since the old selectedItem may no longer be in it.
        updateSelectedWidget()
        if (showLoader) {
            notifyRefresh()
        }
    }

    companion object

}
