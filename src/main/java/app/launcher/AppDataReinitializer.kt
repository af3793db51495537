/*
 * Rebuilds stored launcher data for apps and shortcut entries in one DAO transaction, with the
 * ReinitType choosing what gets refreshed. The constructor gets its collaborators through Koin.
 * When run is true, it launches reinitialize on the injected CoroutineScope; otherwise the caller
 * must call reinitialize, and only once per instance. Each stored app is matched to a system
 * launcher activity by AppEntry key, updated and saved. Label and icon runs then refresh entries
 * from shortcut sources and either restamp categories or remove type flags. A label run marks
 * onboarding complete after the transaction.
 */
package app.launcher

import android.content.SharedPreferences
import android.content.pm.LauncherActivityInfo
import dralalio.launcher.savesystem.Database
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class AppDataReinitializer(
    private val reinitializationType: ReinitType,
    run: Boolean
) : KoinComponent {

    /**
     * Set by the first reinitialize call, so a second call on the same instance fails check with
     * IllegalStateException.
     */
    private var reinitStarted = false

    private val prefs: SharedPreferences = get()
    private val appDao: AppDao = get()
    private val database: Database = get()
    private val launcherApps: LauncherAppsWrapper = get()
    private val profileResolver: ProfileResolver by inject()
    private val iconLoader: IconLoaderFactory = get()

    // Falls back to OnboardingTracker.reset when no update time has been stored yet
    private val lastUpdatedTime: Long = prefs.getLong("dralalio.launcher.key.LAST_UPDATED_DB_TIME", 0L).let {
        // Read once at construction, before reinitialize calls reset again, so the icon loader is
        // built from this earlier value.
        if (it == 0L) OnboardingTracker.reset(prefs) else it
    }

    private val onboardingTracker = OnboardingTracker()
    private val cacheStamper: CacheStamper = get()

    init {
        if (run) {
            // The constructor returns before this work runs, and the launched job is not kept, so
            // it cannot be awaited or cancelled from here.
            get<CoroutineScope>().launch {
                reinitialize()
            }
        }
    }

    suspend fun reinitialize() {
        check(!reinitStarted)
        reinitStarted = true
        AppLogger.log("doInBackground: reinitializationType=$reinitializationType)")
        OnboardingTracker.reset(prefs)

        appDao.transaction { tx ->
            val apps = database.apps()
            val activities = launcherApps.getActivities(null)
            val activitiesByEntry = HashMap<AppEntry, LauncherActivityInfo>(activities.size)
            val allSorted = apps.all()
            val iconLoader = iconLoader.forTime(lastUpdatedTime)
            // Indexing activities by AppEntry gives each stored app a single hash lookup. If two
            // activities share a key, the later one wins.
            for (act in activities) activitiesByEntry[AppEntry(act)] = act

            // Loops by index because APP_ALL_PROPERTIES replaces elements of allSorted in place.
            for (index in allSorted.indices) {
                val app = allSorted[index]
                // Apps with no matching activity are skipped here but are still saved unchanged
                // below.
                val act = activitiesByEntry[AppEntry(profileResolver, app)] ?: continue
                when (reinitializationType) {
                    AppDataReinitializer.ReinitType.ALL_LABELS -> {
                        iconLoader.fillLabel(act, app)
                        val reIconTime = app.timestamp
                        // The label is always filled, but the timestamp advances only when it is
                        // at least minLoadTime. For example, with minLoadTime 100 and a timestamp
                        // of 90, the label changes and the timestamp stays 90.
                        if (reIconTime < iconLoader.minLoadTime) continue
                        app.timestamp = iconLoader.loadTime
                    }
                    // Icons are left alone unless needsRefresh is true; then the same minLoadTime
                    // rule decides the timestamp.
                    AppDataReinitializer.ReinitType.ALL_ICONS,
                    AppDataReinitializer.ReinitType.APP_ICONS ->
                        if (!iconLoader.needsRefresh(act, app)) Unit
                        else if (app.timestamp >= iconLoader.minLoadTime) {
                            app.timestamp = iconLoader.loadTime
                        }
                    AppDataReinitializer.ReinitType.APP_ALL_PROPERTIES ->
                        allSorted[index] = iconLoader.refreshItem(act, app, true)
                }
            }
            for (app in allSorted) tx.save(app)

            // Stored entries are refreshed from the system's shortcut data for label and icon reinitialization.
            if (reinitializationType == AppDataReinitializer.ReinitType.ALL_LABELS
                || reinitializationType == AppDataReinitializer.ReinitType.ALL_ICONS) {
                val entries = database.entries().all()
                val factory = ShortcutFactory()
                // Below N MR1 the map is empty, so every entry sees a null shortcut source.
                val shortcutSourceByKey = if (SdkLevel.isAtLeastNMr1) {
                    val profiles = launcherApps.host.registry.userProfiles()
                    // With several profiles, results are combined into one list. A key found in
                    // more than one profile keeps its last source in associateBy.
                    val shortcuts = if (profiles.size == 1) {
                        launcherApps.queryShortcuts(launcherApps.queryFlags, null, profiles.first())
                    } else {
                        mutableListOf<ShortcutSource>().apply {
                            for (user in profiles)
                                addAll(launcherApps.queryShortcuts(launcherApps.queryFlags, null, user))
                        }
                    }
                    shortcuts.associateBy { it.key() }
                } else mapOf()

                // Without host permission, entries with state 0 get timestamp 0 before the
                // per-entry pass.
                if (!launcherApps.hasHostPermission()) for (entry in entries)
                    if (entry.state == 0)
                        entry.timestamp = 0L

                if (entries.isNotEmpty()) for (entry in entries) {
                    val shortcutSource = shortcutSourceByKey[entry.id]
                    when (reinitializationType) {
                        ReinitType.ALL_LABELS -> {
                            if (shortcutSource != null) {
                                // Bit 0x80 of flags decides whether the title goes into iconId or
                                // iconRank.
                                if (entry.flags and 0x80 != 0) {
                                    entry.iconId = shortcutSource.title()
                                } else {
                                    entry.iconRank = shortcutSource.title()
                                }

                                val desc = shortcutSource.description()

                                // If the description is null and the title is not, the label
                                // becomes null.
                                if (shortcutSource.title() != desc?.toString()) {
                                    entry.label = desc?.toString()
                                }
                            }

                            // Runs even without a shortcut source, using whatever iconRank the
                            // entry already holds.
                            entry.stamp = cacheStamper.computeStamp(entry.iconRank)
                        }
                        ReinitType.ALL_ICONS -> factory.fillIcon(entry, shortcutSource)
                        else -> throw SwitchCaseException(reinitializationType)
                    }
                    tx.saveEntry(entry)
                }
            }
            if (reinitializationType == AppDataReinitializer.ReinitType.ALL_LABELS) {
                // Each category goes through copyConfig before its stamp is recomputed from rank
                // and written with update.
                val categories = appDao.allCategories().map { it.copyConfig() }
                for (category in categories) {
                    category.stamp = cacheStamper.computeStamp(category.rank)
                    tx.update(category)
                }
            }
            if (reinitializationType == AppDataReinitializer.ReinitType.ALL_ICONS) {
                // Item types whose flags are cleared when all icons are reinitialized
                for (flag in listOf(1, 2, 3, 4, 6, 16, 17, 20, 24, 21, 90, 100, 18)) tx.removeTypeFlag(flag)
            }
        }
        // Runs outside the transaction, and only if the transaction returned without throwing.
        if (reinitializationType == ReinitType.ALL_LABELS) onboardingTracker.complete()
    }

    /**
     * Only ALL_LABELS and ALL_ICONS touch shortcut entries; APP_ICONS and APP_ALL_PROPERTIES
     * change apps alone.
     */
    enum class ReinitType { ALL_LABELS, ALL_ICONS, APP_ICONS, APP_ALL_PROPERTIES }
}
