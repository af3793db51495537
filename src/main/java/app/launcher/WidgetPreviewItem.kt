package app.launcher

import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.widget.WidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get

class WidgetPreviewItem private constructor(
    private val appContext: HomeScreen,
    @JvmField val widgetInfo: FeedFetchJob,
    @JvmField val previewItem: SwipeableListItem,
    @JvmField val settingsMode: Boolean
) : JobBoundController(appContext, LayoutPosition.WIDGET_PREVIEW), ListCallbacks.ListSectionListener {
    var componentName: ChangeItem? = null

    @JvmField
    val labelResId = if (widgetInfo == appContext.widgetManager.previewInfo) if (widgetInfo.isPinnable) R.string.pref_custom_widget_replace else R.string.pref_custom_widget_add else R.string.app_options_select_widget
    val actionButton = ToolbarTitle(context.getText(labelResId), maxLines = 1)
    val widgetManager: WidgetManager = appContext.widgetManager

    init {
        context.packageManager
    }

    var widgetGroups = listOf<WidgetGroup>()

    override fun dismiss() {
        super.dismiss()
        // The listener registered in attach is removed here, so list changes stop triggering
        // reloads after dismissal.
        widgetManager.widgetListeners -= this
    }

    override fun matchesFilter(): Boolean {
        if (settingsMode) {
            // In settings mode the settings open again and the picker leaves home, so going back
            // to home from them shows no picker.
            SettingsActivity.Companion.open(context, null)
            super.matchesFilter()
        } else if (super.matchesFilter() && widgetInfo == appContext.widgetManager.previewInfo) {
            widgetInfo.parent?.let { appContext.launcher.setDialog(it) }
        }
        return true
    }

    override suspend fun performWork() {
        val items = withContext(Dispatchers.IO) {
            val items = ItemCollector<OptionItem>(appContext)
            items += AllAppsHeaderItem(appContext, appContext.purchases.getState())
            items += CategoryItem(appContext, labelResId)
            // Every group adds its own row, but only the group whose actionButton equals
            // componentName adds its previews; while componentName is null, no group is expanded.
            for (i in widgetGroups) {
                items += i
                // Only the selected provider is expanded into its widget previews
                if (i.actionButton == componentName) {
                    for (j in i.items) items += WidgetPreviewHolder(appContext, j, GroupWidgetsByProvider.ProviderHandler(this@WidgetPreviewItem), i.settings)
                }
            }
            items
        }
        // An empty collection still replaces items and defaultItems after the toast, so the list
        // is cleared rather than left stale.
        if (items.items.isEmpty()) context.showToast(R.string.error_unknown, context, 0)
        this.items = items.items
        defaultItems = items.defaultItems
    }

    private object GroupWidgetsByProvider {
        fun group(sd: WidgetPreviewItem): List<WidgetGroup> {
            val groupedItems = LinkedHashMap<ChangeItem, MutableList<ListItem>>()
            for (item in sd.widgetManager.getAll(null, includeGroup = true, 0)) {
                groupedItems.getOrPut(item.componentName) { mutableListOf() }.add(item)
            }
            val items = ArrayList<WidgetGroup>()
            for ((key, value) in groupedItems) {
                val repository = sd.appContext.get<AppRepository>().findItem(key.packageName, key.user).firstOrNull()
                // Components that getByComponent cannot resolve are dropped, along with all of
                // their items.
                if (repository != null) {
                    items.add(WidgetGroup(sd.appContext, sd, repository, value.toList()))
                }
            }
            // Sorting only happens when there are at least two groups; a single group or none is
            // returned unchanged.
            if (items.size > 1) items.sortWith(ProviderNameComparator)
            return items
        }

        private object ProviderNameComparator : Comparator<WidgetGroup> {
            override fun compare(o1: WidgetGroup, o2: WidgetGroup) = compareValues(o1.repository, o2.repository)
        }

        class ProviderHandler(val sd: WidgetPreviewItem) : (WidgetPreviewHolder) -> Unit {
            override fun invoke(n: WidgetPreviewHolder) {
                sd.onClickOnWidgetPreviewHsi(n)
            }
        }
    }

    private fun onClickOnWidgetPreviewHsi(n: WidgetPreviewHolder) {
        appContext.launch {
            widgetManager.addWidget(widgetInfo, n)
        }
    }

    /** The rows are out of date: they are built again when the page shows next. */
    private fun invalidateItems() {
        dirty = true
    }

    /** Builds the rows again from the loaded groups. */
    private fun mapWidgets() {
        restartJob()
    }

    private fun loadWidgetGroups() {
        scope.launch {
            // widgetGroups is swapped in as a whole list once grouping finishes off the main
            // thread, so performWork never iterates a half-built list.
            widgetGroups = withContext(Dispatchers.IO) { GroupWidgetsByProvider.group(this@WidgetPreviewItem) }
            mapWidgets()
        }
    }

    override fun onListChanged(items: List<ListItem>, defaultItems: List<ListItem>, filteredItems: List<ListItem>) {
        invalidateItems()
        loadWidgetGroups()
    }

    override fun getDecoration() = actionButton

    override fun attach() {
        super.attach()
        // Registering before the first load means a list change during that load still schedules
        // another load.
        widgetManager.widgetListeners += this
        loadWidgetGroups()
    }

    override fun onDataChanged() = loadWidgetGroups()

    companion object {
        // Opens the preview on top of the current controller, or reports an error if widgets can't be hosted
        fun show(appContext: HomeScreen, widgetInfo: FeedFetchJob, settingsMode: Boolean = false): Boolean {
            // When the manager is not ready, nothing is pushed and false tells the caller the
            // preview was not shown.
            if (!appContext.widgetManager.isReady()) {
                val context = appContext.context
                context.showToast(R.string.error_unknown, context, 0)
                return false
            }
            // No dialog to go back to unless the opener sets one (the home widget sheet does).
            widgetInfo.parent = null
            val item = WidgetPreviewItem(appContext, widgetInfo, appContext.itemRepository.current ?: appContext.itemRepository.provideFeed(), settingsMode)
            // The settings' picker brings home, where it shows, to the front.
            if (settingsMode) PageNavigator(appContext.context).navigate(item) else appContext.itemRepository.enqueue(item)
            return true
        }

        /** Opens the preview for the widget place [widgetInfo] (the picker of a new widget shortcut). */
        fun launchPreview(appContext: HomeScreen, widgetInfo: FeedFetchJob): Boolean = show(appContext, widgetInfo, false)
    }
}
