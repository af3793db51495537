/*
 * Ties the platform's AppWidgetManager to the launcher's stored widget records and to the places
 * that show them: the home widget place and one place per item pop-up. Adding a widget runs
 * allocate, bind, configure and save, then puts the widget in its place, freeing the id again on
 * any failure. Edits build a new record, queue its write on a single-thread IO queue and swap the
 * item into every place holding the old one. Pop-up places keep their widget id in shared
 * preferences, and init reads these so those widgets are not put on the home place. Activity
 * results for binding and configuring come back through the home activity controller.
 */
package dralalio.launcher.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Process
import app.launcher.AppDao
import app.launcher.AppKey
import app.launcher.AppPreferences
import app.launcher.ChangeItem
import app.launcher.CommonUtils
import app.launcher.Feed
import app.launcher.FeedFetchJob
import app.launcher.FeedListener
import app.launcher.FeedRepository
import app.launcher.HomeActivityController
import app.launcher.UserProfiles
import app.launcher.IconContext
import app.launcher.ItemContext
import app.launcher.ItemRepository
import app.launcher.LauncherRepository
import app.launcher.LauncherScope
import app.launcher.LauncherServices
import app.launcher.ListCallbacks
import app.launcher.ListItem
import app.launcher.PackageUserKey
import app.launcher.PurchaseManager
import app.launcher.SelectionListener
import app.launcher.SizeCalculator
import app.launcher.WidgetConfig
import app.launcher.WidgetConfigData
import app.launcher.WidgetPreviewHolder
import androidx.core.content.edit
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * The launcher's widgets: the providers the user can pick from, and the widgets on the launcher,
 * whose records ([WidgetConfigData]) are stored so they come back after a restart. Each home
 * activity makes its own [ListCallbacks] host with [host] as the host id and registers it in
 * [viewHosts]; widget ids are allocated through the newest host that is still alive.
 */
class WidgetManager(
    val itemContext: ItemContext,
    val context: Context,
    val iconCallbacks: UserProfiles,
    val purchases: PurchaseManager,
    val feeds: AppPreferences,
    val activityController: HomeActivityController,
    val services: LauncherServices,
    val scope: LauncherScope,
    val appDao: AppDao,
    val records: LauncherRepository,
) : ListCallbacks.Listener {

    /** A widget could not be created or configured. */
    class WidgetCreationException(message: String, cause: Throwable? = null) : Exception(message, cause)

    /**
     * The cast throws ClassCastException when itemContext is not an IconContext, and every widget
     * item built here needs it.
     */
    private val iconContext: IconContext
        get() = itemContext as IconContext

    /** The id of the launcher's app widget host. */
    val host: Int = HOST_ID

    /**
     * Taken once from the launcher services at construction.
     */
    val appWidgetManager: AppWidgetManager = services.appWidgetManager

    /**
     * Weak references let a destroyed activity's host be collected. appWidgetHost scans from the
     * end, so the last registered live host wins and cleared references are skipped. The
     * copy-on-write list can be read while a host registers.
     */
    val viewHosts: MutableList<WeakReference<ListCallbacks>> = CopyOnWriteArrayList()

    /** The newest widget host of a home activity that still exists. */
    val appWidgetHost: ListCallbacks?
        get() = viewHosts.reversed().firstNotNullOfOrNull { it.get() }

    /** Lists of widgets that reload when the installed providers change. */
    val widgetListeners: MutableList<ListCallbacks.ListSectionListener> = CopyOnWriteArrayList()

    /** The same lists under the name the picker sections use. */
    val listeners: MutableList<ListCallbacks.ListSectionListener>
        get() = widgetListeners

    /** The device supports app widgets. */
    val isAvailable: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS)

    /** Widgets can be added: the device supports them and a home activity hosts them. */
    fun isReady(): Boolean = isAvailable && appWidgetHost != null

    /** The place of the home widget. */
    val previewInfo: FeedFetchJob
        get() = feeds.widget()

    /** The widget places of the items' pop-ups, by the item's key (see [placeOf]). */
    private val places = HashMap<AppKey, FeedFetchJob>()

    /**
     * Looked up on first use, not at construction.
     */
    private val placePrefs: SharedPreferences by lazy { KoinJavaComponent.get<SharedPreferences>(SharedPreferences::class.java) }

    /**
     * Runs in the launcher scope, so construction returns before any widget is restored.
     */
    init {
        // The stored home widget goes back into its place.
        scope.launch {
            // The widgets of the items' pop-ups have places of their own (placeOf).
            val stored = withContext(Dispatchers.IO) {
                // Ids stored under PLACE_PREFIX belong to pop-ups, so their records are kept out
                // of the home candidates.
                val popupIds = popupWidgetIds()
                records.loadWidgets().filter { it.key !in popupIds }
            }
            val place = previewInfo
            val current = place.currentWidget()
            // Only an empty home place is filled, with the last record loadWidgets returned.
            // Example: records 3, 5 and 8, with 5 in a pop-up, leave 3 and 8, and 8 goes home.
            if (current == null && stored.isNotEmpty()) {
                place.setSelectedItem(WidgetConfig(iconContext, stored.last()))
            }
        }
    }

    /**
     * The widget place of the pop-up of [item] (an app, a pop-up folder): a one-widget feed whose
     * widget's id is stored under the item's key, so the widget comes back after a restart. Its
     * changes are told to the feeds' listeners as those of the home widget are.
     */
    @Synchronized
    fun placeOf(item: ListItem): FeedFetchJob = places.getOrPut(item.key) {
        // One place per item key, created on first request under the lock and reused afterwards.
        // The preference key joins the prefix to the key's hash.
        val prefKey = PLACE_PREFIX + item.key.hash()
        // Any negative value, including the -1 default, means no stored widget. A stored id whose
        // record is gone also leaves the place empty.
        val storedId = placePrefs.getInt(prefKey, -1)
        val stored = if (storedId < 0) null else records.findWidget(storedId)?.let { WidgetConfig(iconContext, it) }
        // Keeps the preference in step with the place: the first item's record id is written, or
        // the key is removed when the place is empty.
        val saver = object : FeedListener {
            override fun onListChanged(feed: Feed, previous: List<ListItem>, items: List<ListItem>,
                                       added: Collection<ListItem>, removed: Collection<ListItem>, preserveScroll: Boolean) {
                val widget = items.firstOrNull() as? WidgetConfig
                placePrefs.edit { if (widget != null) putInt(prefKey, widget.key.id) else remove(prefKey) }
            }
        }
        // The place starts with the restored widget, or with none.
        FeedFetchJob(saver, feeds as SelectionListener, FeedRepository.KIND_WIDGET, 0, stored)
    }

    /** The ids of the widgets placed in pop-ups. */
    private fun popupWidgetIds(): Set<Int> =
        placePrefs.all.filterKeys { it.startsWith(PLACE_PREFIX) }.values.mapNotNull { it as? Int }.toSet()

    /** The places (the home widget's and the pop-ups') that hold [widget]. */
    private fun placesOf(widget: ListItem): List<FeedFetchJob> =
        (listOf(previewInfo) + synchronized(this) { places.values.toList() }).filter { it.currentWidget() == widget }

    override fun onProvidersChanged() {
        // Each listener gets empty lists, which serve as a reload signal rather than a diff.
        for (listener in widgetListeners) {
            listener.onListChanged(emptyList(), emptyList(), emptyList())
        }
    }

    /** The widget providers of an app in a profile, or of every profile when [key] is null. */
    fun getProviders(key: PackageUserKey?, includeHidden: Boolean): List<AppWidgetProviderInfo> {
        val providers = if (key == null) {
            // Without a key, the providers of every profile are gathered, in the order of
            // services.profiles.
            services.profiles.flatMap { appWidgetManager.getInstalledProvidersForProfile(it) }
        } else {
            appWidgetManager.getInstalledProvidersForPackage(key.packageName, key.user)
        }
        // Without includeHidden, only providers whose category has the home-screen bit stay, so a
        // lock-screen-only provider is dropped.
        return if (includeHidden) providers else providers.filter {
            it.widgetCategory and AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN != 0
        }
    }

    /**
     * Every widget provider the user can pick, as an unplaced widget item (no app widget id),
     * grouped by app in the order of their labels when [includeGroup].
     */
    fun getAll(key: PackageUserKey?, includeGroup: Boolean, flags: Int): List<WidgetConfig> {
        val pm = context.packageManager
        // Hidden providers are never offered to the picker.
        val items = getProviders(key, false).map { info -> prototypeOf(info, pm) }
        // Sorted by package name, then by item name, so one app's widgets sit together.
        return if (includeGroup) items.sortedWith(compareBy({ it.changeItem.packageName }, { it.name })) else items
    }

    /** The unplaced widget item of a provider. */
    fun prototypeOf(info: AppWidgetProviderInfo, pm: PackageManager = context.packageManager): WidgetConfig {
        // A provider without a profile is taken as the current user's.
        val user = info.profile ?: Process.myUserHandle()
        // Falls back to the short name of the provider class when the label loads as null.
        val label = info.loadLabel(pm) ?: info.provider.shortClassName
        // Record id 0, height 0 and INVALID_APPWIDGET_ID mark this as a template only; addWidget
        // builds the stored record anew.
        val data = WidgetConfigData(
            services.serialOf(user).toInt(), 0, SizeCalculator.serialize(info.provider, 0), 1,
            0L, AppWidgetManager.INVALID_APPWIDGET_ID, label, label, 100, 0, 0, 0,
        )
        return WidgetConfig(iconContext, data)
    }

    /** The widgets the picker section offers. */
    suspend fun refreshWidgets(): List<WidgetConfig> = withContext(Dispatchers.IO) { getAll(null, true, 0) }

    /** The provider info of a widget item, or null when its provider is gone. */
    suspend fun loadConfig(item: ListItem, widgetInfo: FeedFetchJob): AppWidgetProviderInfo? = withContext(Dispatchers.IO) {
        // Null for anything that is not a widget item or has no provider. Hidden providers are
        // searched too, so a placed widget is found whatever its category.
        val widget = item as? WidgetConfig ?: return@withContext null
        val provider = widget.sizeCalculator.provider ?: return@withContext null
        getProviders(PackageUserKey(widget.changeItem.packageName, widget.changeItem.user), true)
            .firstOrNull { it.provider == provider }
    }

    /**
     * Places the widget of the preview the user picked into [place], then goes back from the picker
     * (not to the dialog it was opened from).
     */
    suspend fun addWidget(place: FeedFetchJob, preview: WidgetPreviewHolder): WidgetConfig? =
        addWidget(preview.item as WidgetConfig, place)?.also {
            place.parent = null
            KoinJavaComponent.get<ItemRepository>(ItemRepository::class.java).current?.matchesFilter()
        }

    /**
     * Creates the widget of the unplaced item [item] and puts it into [place]: allocates an app
     * widget id, binds it to the provider (asking the user for the permission when the launcher
     * lacks it), runs the provider's configure activity, then stores the new widget. Returns null
     * when the user declined or the widget could not be created.
     */
    suspend fun addWidget(item: WidgetConfig, place: FeedFetchJob): WidgetConfig? {
        // With no live host there is no home activity, so nothing can be bound.
        val host = appWidgetHost ?: return null
        val provider = item.sizeCalculator.provider ?: return null
        val user = item.changeItem.user ?: Process.myUserHandle()
        // Looked up with hidden providers included; an uninstalled provider ends the add here.
        val info = withContext(Dispatchers.IO) {
            getProviders(PackageUserKey(provider.packageName, user), true).firstOrNull { it.provider == provider }
        } ?: return null
        // From here on, every path that does not store the widget deletes this id again, so no
        // allocated id is left without a record.
        val appWidgetId = host.allocateAppWidgetId()
        try {
            // Binding succeeds directly only when the launcher already holds the bind permission.
            // Otherwise the system bind screen asks the user, and its result decides.
            if (!appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, user, provider, null)) {
                val bind = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, user)
                // False when no home activity exists or the user did not accept.
                if (!startForResult(bind, REQUEST_BIND)) {
                    host.deleteAppWidgetId(appWidgetId)
                    return null
                }
            }
            // Providers without a configure activity skip this step, and a cancelled configure
            // discards the widget.
            if (info.configure != null && !configure(appWidgetId)) {
                host.deleteAppWidgetId(appWidgetId)
                return null
            }
        } catch (e: WidgetCreationException) {
            // Only WidgetCreationException is caught; it comes from an activity failing to start
            // or from no activity being there.
            host.deleteAppWidgetId(appWidgetId)
            CommonUtils.reportError(e, "widget not created")
            return null
        }
        // The record gets a fresh id from the repository and is saved on IO before the widget is
        // shown.
        val data = withContext(Dispatchers.IO) {
            WidgetConfigData(
                item.copyConfig().itemId, records.newWidgetId(), item.sizeCalculator.serialize(), 1,
                System.currentTimeMillis(), appWidgetId, item.name, item.sortKey, 100, 0, 0, 0,
            ).also { records.saveWidget(it) }
        }
        // A widget it replaces goes away with its id.
        (place.currentWidget() as? WidgetConfig)?.let { removeRecord(it) }
        val widget = WidgetConfig(iconContext, data)
        place.setSelectedItem(widget)
        return widget
    }

    /** Starts the configure activity of a placed widget again (widget ids of reconfigurable widgets). */
    fun createWidget(appWidgetId: Int) {
        // Both checks throw to the caller before anything starts. A configure that fails
        // afterwards is only reported, and its result is not used.
        val info = appWidgetManager.getAppWidgetInfo(appWidgetId)
            ?: throw WidgetCreationException("No provider for widget $appWidgetId")
        if (info.configure == null) throw WidgetCreationException("Widget $appWidgetId has no configure activity")
        scope.launch {
            try {
                configure(appWidgetId)
            } catch (e: WidgetCreationException) {
                CommonUtils.reportError(e, "widget not configured")
            }
        }
    }

    /** Takes a widget off the launcher: frees its app widget id and deletes its record. */
    fun removeWidget(item: ListItem) {
        // Items that are not widgets are ignored.
        val widget = item as? WidgetConfig ?: return
        removeRecord(widget)
        // Every place showing the widget, home or pop-up, is emptied after the record goes.
        placesOf(widget).forEach { it.setSelectedItem(null) }
    }

    private fun removeRecord(widget: WidgetConfig) {
        val appWidgetId = widget.appWidgetId
        // Template items have no bound id, so only the record delete runs.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            val host = appWidgetHost
            // With no live host, a new host object under the same HOST_ID still frees the id,
            // since ids belong to the host id.
            if (host != null) host.deleteAppWidgetId(appWidgetId)
            else ListCallbacks(context, HOST_ID).deleteAppWidgetId(appWidgetId)
        }
        // Queued on writes, behind any earlier write of the same record.
        scope.launch(writes) { records.deleteWidget(widget.key.id) }
    }

    /** Stores the widget with new restore flags and, when given, the id it was bound to anew. */
    fun configureWidget(item: WidgetConfig, flags: Int = item.flags, appWidgetId: Int = item.appWidgetId) {
        // Everything but the flags and the app widget id is copied from the current record.
        val old = item.copyConfig()
        replace(item, WidgetConfigData(
            old.itemId, old.key, old.sizeData, old.order, old.widgetId, appWidgetId, old.title, old.label,
            old.widthPercent, old.horizontalMarginDp, old.alignment, flags,
        ))
    }

    /** Stores the width share (percent) and height (dp) the user gave the widget. */
    fun updateWidget(item: WidgetConfig, widthPercent: Int = item.widthPercent, height: Int = item.sizeCalculator.heightDp) {
        val old = item.copyConfig()
        // The size data is rebuilt from the provider and the new height; the default keeps the
        // current height.
        val size = SizeCalculator.serialize(item.sizeCalculator.provider, height)
        // Example: updateWidget(item, 50) keeps the height and turns a widget at 100 percent into
        // one at half width.
        replace(item, WidgetConfigData(
            old.itemId, old.key, size, old.order, old.widgetId, old.minWidth, old.title, old.label,
            widthPercent, old.horizontalMarginDp, old.alignment, old.flags,
        ))
    }

    /** Stores the widget with another alignment (0 flush, 1 filling the screen width, 2 padded). */
    fun updateAlignment(item: WidgetConfig, alignment: Int) {
        val old = item.copyConfig()
        // Only the alignment changes; the rest of the record is carried over.
        replace(item, WidgetConfigData(
            old.itemId, old.key, old.sizeData, old.order, old.widgetId, old.minWidth, old.title, old.label,
            old.widthPercent, old.horizontalMarginDp, alignment, old.flags,
        ))
    }

    /** The widget records are written one at a time, in the order of the changes. */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private val writes = Dispatchers.IO.limitedParallelism(1)

    /** Stores the widget as it is now. */
    fun save(item: WidgetConfig) {
        val data = item.copyConfig()
        // Queued behind earlier writes, so the call returns before the record is stored.
        scope.launch(writes) { records.saveWidget(data) }
    }

    /** Stores the widget, as when its settings changed. */
    fun handleWidget(item: WidgetConfig) = save(item)

    private fun replace(item: WidgetConfig, data: WidgetConfigData) {
        // The write is queued while the places update at once, so what is shown can run ahead of
        // what is stored.
        scope.launch(writes) { records.saveWidget(data) }
        val updated = WidgetConfig(iconContext, data)
        // The new item takes over the old item's current height.
        updated.height = item.height
        // updateItem, as setSelectedItem leaves an equal item (the same key) in place.
        placesOf(item).forEach { it.updateItem(updated) }
    }

    /** Runs the provider's configure activity for the id; false when the user cancelled it. */
    private suspend fun configure(appWidgetId: Int): Boolean {
        // Waits for a cached home activity. A cleared reference throws, and addWidget and
        // createWidget catch that.
        val activity = activityController.awaitCachedReference().get()
            ?: throw WidgetCreationException("No home activity to configure widget $appWidgetId")
        val host = appWidgetHost ?: throw WidgetCreationException("No widget host")
        try {
            // Launched through the host, with no extra intent flags and no options.
            host.startAppWidgetConfigureActivityForResult(activity, appWidgetId, 0, REQUEST_CONFIGURE, null)
        } catch (e: RuntimeException) {
            throw WidgetCreationException("Configure activity of widget $appWidgetId not started", e)
        }
        val result = activityController.awaitActivityResult(REQUEST_CONFIGURE)
        // A missing result counts as a cancel.
        return result?.resultCode == Activity.RESULT_OK
    }

    private suspend fun startForResult(intent: Intent, requestCode: Int): Boolean {
        // No activity returns false here, unlike configure, which throws.
        val activity = activityController.awaitCachedReference().get() ?: return false
        try {
            // A failure to start is wrapped, so addWidget's catch frees the id.
            activity.startActivityForResult(intent, requestCode)
        } catch (e: RuntimeException) {
            throw WidgetCreationException("Bind permission not requested", e)
        }
        return activityController.awaitActivityResult(requestCode)?.resultCode == Activity.RESULT_OK
    }

    companion object {
        /**
         * Shared by every ListCallbacks host, including the temporary one removeRecord makes.
         */
        const val HOST_ID = 1024
        /**
         * The request codes tell the bind result apart from the configure result.
         */
        const val REQUEST_BIND = 11
        const val REQUEST_CONFIGURE = 12
        /**
         * Keys under this prefix in the shared preferences hold pop-up widget ids, and
         * popupWidgetIds reads them all.
         */
        private const val PLACE_PREFIX = "dralalio.launcher.key.POPUP_WIDGET_"
    }
}
