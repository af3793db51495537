/*
 * Manages icon pack choice for the launcher. It finds installed packs by querying activities for
 * each intent in a string array, and keeps the saved selection valid against that list and the Pro
 * purchase state. It applies one pack's icon to a single launcher item and builds the entries of
 * the icon picker. Construction, purchase changes and pack change events all re-run the same
 * selection check, while package list changes compare a stored version code to detect pack
 * updates. Applying an icon runs in a coroutine inside a repository transaction, hands the bytes
 * to an ActionSink and schedules one deferred upload job, and the companion functions parse a
 * pack's appfilter XML into an IconPack.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.util.ArrayMap
import android.util.Xml
import androidx.core.content.edit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import dralalio.launcher.R
import dralalio.launcher.icon.CustomIconUploadWorker
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.xmlpull.v1.XmlPullParserException
import androidx.core.content.pm.PackageInfoCompat
import java.util.Collections

class IconPackManager(
        private val context: Context,
        private val scope: CoroutineScope,
        private val settings: IconShapeManager,
        private val preferences: SharedPreferences,
        private val iconStore: IconStore,
        private val iconRepository: AppDao,
        private val configStore: ConfigStore,
        private val drawableCache: DrawableCache,
        private val iconStorage: ActionSink,
        appPreferences: AppPreferences,
        private val launcherUtil: LauncherUtil,
        private val iconPackHost: PurchaseManager,
        private val iconLoaderFactory: IconLoaderFactory,
        private val listeners: PickerDeps
) : SwipeableBase(), PurchaseManager.PurchaseStateListener {

    /**
     * The saved selection is checked before this object joins the purchase listeners, so
     * onStateChanged can only run after that first check.
     */
    init {
        appPreferences.register(this)

        iconPackHost.getState()

        val list = loadIconPacks()
        updateSelection(list, settings.getIconPackPackage())

        iconPackHost.stateListeners.add(this)
    }

    /**
     * Clears the saved pack when the selected package is missing from the list, or when it
     * requires Pro and the purchase state is not Pro. A null selection is left alone. For example,
     * a saved "~dots~" without Pro is reset to null, since loadIconPacks always lists it with
     * requiresPro set.
     */
    fun updateSelection(list: List<IconHumanInfo>, selected: String?) {
        if (selected == null) return

        val pack = list.firstOrNull { it.packageName == selected }
        if (pack == null || (pack.requiresPro && !iconPackHost.getState().isPro)) {
            settings.saveIconPack(null)
        }
    }

    /** The purchase state changed: a pack that needs Pro is dropped when Pro is gone. */
    override fun onStateChanged(state: PurchaseState) {
        updateSelection(loadIconPacks(), settings.getIconPackPackage())
    }

    /** The icons of the updated packages are rendered again (app icons only). */
    private fun removeIcons(packages: List<String>) {
        // One reset covers the whole batch, whatever number of package names was passed.
        if (packages.isNotEmpty()) settings.resetIcons(false)
    }

    fun iconPackLabel(): String {
        // The stored label wins, and the localized "none" text is used only when no label has been
        // saved.
        return preferences.getString("dralalio.launcher.key.ICON_PACK_LABEL", null)
                ?: context.getString(R.string.icon_pack_none)
    }

    /**
     * Checks the saved selection again against a fresh scan of installed packs.
     */
    fun onIconPackChanged(event: PackChangeEvent) {
        val list = loadIconPacks()
        updateSelection(list, settings.getIconPackPackage())
    }

    /**
     * Runs in a coroutine on the given scope and returns at once. A null pack means the item's
     * custom icon is removed, which the markMissing step below records.
     */
    fun applyIconToItem(item: LauncherItem, pack: IconChoice?) {
        scope.launch {
            iconRepository.withTransaction {
                val target = resolve(item)

                // Only a FallbackDecoder carries a fallback pack name, so for any other pack
                // fallbackPack stays null.
                val defaultIconPack = pack as? FallbackDecoder
                val fallbackPack = defaultIconPack?.source?.packName
                // "~none~" stands for the no-pack state, both in storage keys and in the picker.
                val iconPackKey = settings.getIconPackPackage() ?: "~none~"

                // Any other target kind throws SwitchCaseException, which ends this block before
                // markMissing and the upload job run.
                when (target) {
                    is ShortcutItem -> {
                        val shortcutFactory = ShortcutFactory()

                        try {
                            // With no cached icon for this id, the shortcut is left as it is, but
                            // the steps after the when block still run.
                            val shortcutInfo = drawableCache.getCachedIcon(target.key.id)

                            if (shortcutInfo != null) {
                                // An IconPackDecoder gets its drawable only when settings returns
                                // a DrawableIconPack, and a FallbackDecoder supplies its own
                                // drawable. A null pack or any other decoder gives null.
                                val drawable = when (pack) {
                                    is IconPackDecoder -> {
                                        val iconPackWorker = settings.getIconPack(pack.source)
                                        (iconPackWorker as? DrawableIconPack)?.loadDrawable(shortcutInfo)
                                    }
                                    is FallbackDecoder -> pack.drawable
                                    else -> null
                                }

                                val icon = drawable?.let {
                                    val resources = shortcutFactory.getPackageResources()
                                    // The bitmap is badged for the target's user before it is
                                    // wrapped as bytes.
                                    IconBytes(resources.getBadgedBitmap(drawable, target.change.user, false, true))
                                }

                                // Called even when icon is null, which happens when the pack is
                                // null or gave no drawable.
                                shortcutFactory.updateIcon(shortcutInfo, icon, launcherUtil)
                                markIconUpdated(shortcutInfo)

                                // Bytes are stored only when there is both a pack and a rendered
                                // icon.
                                if (pack != null && icon != null) {
                                    iconStorage.submitData(
                                            target.key,
                                            pack.packName(),
                                            fallbackPack,
                                            icon.bytes, icon.density, iconPackKey
                                    )
                                }
                            }
                        } catch (ex: Exception) {
                            // The error is reported and swallowed, so markMissing and the upload
                            // scheduling still run.
                            reportError(ex)
                        }
                    }
                    is FolderItem -> {
                        val folderLoader = iconLoaderFactory.createAppInfoLoader()
                        val packageInfo = target.activity
                        // With no activity info, the folder item is neither reloaded nor stored.
                        val resolveActivity = launcherUtil.getActivityInfo(packageInfo)

                        if (resolveActivity != null) {
                            try {
                                val wrapper = configStore.getEntryById(target.key.id)

                                if (wrapper != null) {
                                    // The bytes and density submitted below are read from the
                                    // wrapper only after loadIcon and updateItemInfo have run on
                                    // it.
                                    folderLoader.loadIcon(resolveActivity, wrapper, pack)

                                    updateItemInfo(wrapper)

                                    if (pack != null) {
                                        iconStorage.submitData(
                                                target.key,
                                                pack.packName(),
                                                fallbackPack,
                                                wrapper.iconBytes, wrapper.density, iconPackKey
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                reportError(e)
                            }
                        }
                    }
                    else -> throw SwitchCaseException(target.toString())
                }

                // Records the item as having no icon under the current pack key, for both shortcut
                // and folder targets.
                if (pack == null) {
                    iconStorage.markMissing(
                            target.key.id,
                            target.key.type,
                            iconPackKey
                    )
                }

                // Run the upload no earlier than 8 hours from now
                val workRequest = OneTimeWorkRequest.Builder(CustomIconUploadWorker::class.java)
                    .apply {
                        setInitialDelay(8, TimeUnit.HOURS)
                        // Failed uploads retry with an exponential delay starting at 5 minutes.
                        setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            5, TimeUnit.MINUTES
                        )

                        val constraints = Constraints.Builder().apply {
                            // The job waits for an unmetered network, a battery that is not low
                            // and storage that is not low.
                            setRequiredNetworkType(NetworkType.UNMETERED)
                            setRequiresBatteryNotLow(true)
                            setRequiresStorageNotLow(true)
                        }

                        setConstraints(constraints.build())
                    }.build()

                // REPLACE swaps out any pending job under this name, so each icon change restarts
                // the 8-hour delay. A burst of edits therefore leads to one upload.
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "CustomIconUploadWork.OneTime",
                        ExistingWorkPolicy.REPLACE,
                        listOf(workRequest)
                )
            }
        }
    }

    override fun onItemsRefreshed(
            source: ItemChangeSource,
            oldItems: List<LauncherItem>,
            newItems: List<LauncherItem>,
            addedItems: Collection<LauncherItem>,
            removedItems: Collection<LauncherItem>,
            reload: Boolean
    ) {
    }

    /**
     * Returns a new mutable list, which showIconPicker then reorders and extends in place.
     */
    fun loadIconPacks(): MutableList<IconHumanInfo> {
        // A set keeps entries that are equal under IconHumanInfo's equality only once, because one
        // pack can answer several of the intents.
        val packs = hashSetOf<IconHumanInfo>()
        val manager = context.packageManager
        val packs_intent = mutableListOf<ResolveInfo>()
        val intents = context.resources.getStringArray(R.array.icon_pack_launchers)

        for (intent in intents) {
            packs_intent.addAll(manager.queryIntentActivities(
                    Intent(intent),
                    PackageManager.GET_META_DATA
            ))
        }

        for (resolveInfo in packs_intent) {
            val packageName = resolveInfo.activityInfo.packageName

            try {
                val packageInfo = manager.getPackageInfo(packageName, 0)
                // Packages without application info or with an empty label are skipped. So is a
                // package that disappears between the query and this lookup, through the catch
                // below.
                val ai = packageInfo.applicationInfo ?: continue
                val label = ai.loadLabel(manager)

                if (label.isEmpty()) continue

                packs.add(IconHumanInfo(
                        packageName,
                        label.toString(),
                        PackageInfoCompat.getLongVersionCode(packageInfo)
                ))
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }

        val result = packs.toMutableList()
        // The built-in "~dots~" entry is always added, marked as requiring Pro, and has no version
        // code.
        result.add(IconHumanInfo("~dots~", context.getString(R.string.icon_pack_dots), requiresPro = true))

        // With no installed packs the list holds only "~dots~" and needs no sorting.
        if (result.size > 1) Collections.sort(result, LabelComparator())
        return result
    }

    override fun onListsChanged(
            added: List<LauncherItem>,
            removed: List<LauncherItem>,
            modified: List<LauncherItem>
    ) {
        val iconPack = settings.getIconPackPackage()

        // Check if the current icon pack got updated
        for (folder in removed) {
            if (folder !is FolderItem) continue
            if (iconPack == null || folder.change.packageName != iconPack) continue

            try {
                val packageInfo = context.packageManager.getPackageInfo(iconPack, 0)
                // The default of 0 means any installed pack with a positive version counts as
                // newer on first sight.
                val lastVersion = settings.prefs.getLong("dralalio.launcher.key.ICON_PACK_VERSION", 0)
                val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)

                // For example, a stored 41 and an installed 42 rewrite the package, label and
                // version and flag the pack as changed, while an equal 42 does nothing.
                if (versionCode > lastVersion) {
                    val label = iconPackLabel()
                    settings.prefs.edit {
                        putString("dralalio.launcher.key.ICON_PACK_PACKAGE", iconPack)
                        putString("dralalio.launcher.key.ICON_PACK_LABEL", label)
                        putLong("dralalio.launcher.key.ICON_PACK_VERSION", versionCode)
                    }

                    settings.setIconPackChanged(true)
                }
            } catch (ignored: PackageManager.NameNotFoundException) {
            }

            break
        }

        val savedIconUpdated = mutableListOf<String>()

        // A modified FolderItem from the current pack clears the selection, and every modified
        // FolderItem's package is queued for an icon reset.
        for (folder in modified) {
            if (folder is FolderItem) {
                if (folder.change.packageName == iconPack) {
                    settings.saveIconPack(null)
                }

                savedIconUpdated.add(folder.change.packageName)
            }
        }

        if (savedIconUpdated.isNotEmpty()) {
            // The reset runs in a coroutine so the list callback does not wait for it.
            scope.launch {
                removeIcons(savedIconUpdated)
            }
        }
    }

    /**
     * Builds the picker list in a fixed order. For example, with packs [A, B, C, dots], C selected
     * and a draggable FolderItem, the list ends as [reset, none, C, divider, A, B, dots, more].
     */
    fun showIconPicker(item: LauncherItem?) {
        val apps = loadIconPacks()

        updateSelection(apps, settings.getIconPackPackage())

        // Read again because updateSelection above may have just cleared it.
        val iconPack = settings.getIconPackPackage()

        if (item != null && iconPack != null) {
            // The selected pack moves to the top with a divider right after it, and later inserts
            // at index 0 push both down.
            val index = apps.indexOfFirst { it.packageName == iconPack }

            if (index >= 0) {
                if (index != 0) {
                    val iconPackItem = apps.removeAt(index)
                    apps.add(0, iconPackItem)
                }

                apps.add(1, IconHumanInfo("~divider~", ""))
            }
        }

        // "~none~" is offered in the general picker (no item) and for a folder item while a pack
        // is selected, each with its own label text.
        if (item == null || (item is FolderItem && iconPack != null)) {
            val removeString = if (item == null) R.string.icon_pack_none
            else R.string.edit_icon_no_icon_pack

            apps.add(0, IconHumanInfo("~none~", context.getString(removeString)))
        }

        if (item != null && item.isDraggable()) {
            apps.add(0, IconHumanInfo("~reset~", context.getString(R.string.edit_reset_icon)))
        }

        apps.add(IconHumanInfo("~more~", context.getString(R.string.dialog_button_get_more_icon_packs)))

        val popup = CustomIconPresenter(
                listeners.context,
                apps,
                this,
                listeners.packs,
                item,
                iconPack ?: "~none~",
                listeners.executor,
                listeners.launcherHost,
                listeners.packageManager,
                listeners.defaultPackName,
                listeners.rootView,
                listeners.iconLoader,
                listeners.preferences
        )

        // The picker is shown by a task queued on the executor, not built into a view here.
        listeners.executor.enqueue(ShowPickerTask(popup))
    }

    /**
     * Orders packs by label in natural String order, which is case-sensitive, so "Zeta" sorts
     * before "alpha".
     */
    class LabelComparator : Comparator<IconHumanInfo> {
        override fun compare(lhs: IconHumanInfo, rhs: IconHumanInfo): Int {
            return compareValues(lhs.label, rhs.label)
        }
    }

    companion object {
        /**
         * Returns the first attribute present, trying img, then img0 through img3 in that order,
         * or null if none is set.
         */
        fun getIconAttribute(parser: XmlPullParser): String? {
            return parser.getAttributeValue(null, "img")
                    ?: parser.getAttributeValue(null, "img0")
                    ?: parser.getAttributeValue(null, "img1")
                    ?: parser.getAttributeValue(null, "img2")
                    ?: parser.getAttributeValue(null, "img3")
        }

        /**
         * Prefers an XML resource of that name inside the pack and falls back to the asset
         * "<fileName>.xml" read as UTF-8. A missing package returns null silently, while I/O and
         * XML errors are reported and also return null.
         */
        fun openAppFilter(
                context: Context,
                resources: Resources,
                packageName: String,
                fileName: String
        ): XmlPullParser? {
            try {
                val id = resources.getIdentifier(fileName, "xml", packageName)

                if (id != 0) {
                    return context.packageManager.getXml(packageName, id, null)
                }

                val factory = XmlPullParserFactory.newInstance()
                val parser = factory.newPullParser()
                parser.setInput(resources.assets.open("$fileName.xml"), Xml.Encoding.UTF_8.toString())

                return parser
            } catch (ignored: PackageManager.NameNotFoundException) {
            } catch (ex: IOException) {
                reportError(ex)
            } catch (ex: XmlPullParserException) {
                reportError(ex)
            }

            return null
        }

        /**
         * Returns null only when the pack's resources cannot be loaded. A pack without an
         * appfilter still yields an IconPack with an empty map, no back, upon or mask images, and
         * a scale of 1.
         */
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseAppFilter(context: Context, packageName: String): IconPack? {
            // Returns null when the package's resources can't be loaded
            val resources = try {
                context.packageManager.getResourcesForApplication(packageName)
            } catch (ex: Exception) {
                null
            }

            if (resources == null) return null

            val parser = openAppFilter(context, resources, packageName, "appfilter")
            val icons = ArrayMap<String, String>()
            var iconBack: String? = null
            var iconUpon: String? = null
            var iconMask: String? = null
            var scale = 1f

            // A null parser skips the loop, and each start tag is handled on its own.
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }

                val name = parser.name ?: continue

                // A bad tag, such as a scale with a missing or non-numeric factor, throws inside
                // this block and is skipped, so earlier values stay and parsing goes on.
                try {
                    when (name) {
                        "item" -> {
                            val component = parser.getAttributeValue(null, "component")
                            val drawable = parser.getAttributeValue(null, "drawable")

                            if (drawable != null && component != null) {
                                // Items lacking either attribute are dropped, and a later item for
                                // the same component replaces an earlier one.
                                icons[component] = drawable
                            }
                        }
                        "iconmask" -> iconMask = getIconAttribute(parser)
                        "iconback" -> iconBack = getIconAttribute(parser)
                        "iconupon" -> iconUpon = getIconAttribute(parser)
                        "scale" -> scale = parser.getAttributeValue(null, "factor").toFloat()
                    }
                } catch (ignored: Exception) {
                }
            }

            // Back, upon and mask images keep the last value seen for their tag, and the map holds
            // one drawable per component.
            return IconPack(
                    context,
                    resources,
                    packageName,
                    icons,
                    iconBack,
                    iconUpon,
                    iconMask,
                    scale
            )
        }
    }
}
