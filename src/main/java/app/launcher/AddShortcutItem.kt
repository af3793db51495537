/*
 * Builds a picker page that lists shortcuts which can be added to a feed, grouped beneath the app
 * that owns them. performWork gathers candidates on the IO dispatcher. These are shortcut-creating
 * activities, plus Sesame recent shortcuts and deep shortcuts from each user profile when those
 * sources are available. Candidates already in the feed are dropped, and the rest are grouped per
 * changeItem key with a per-app cap. The groups are sorted and flattened into an ItemCollector
 * after a header and a category row, and its results replace this controller's items. show builds
 * the controller, enqueues it and then starts its job.
 */
package app.launcher

import android.content.Intent
import android.os.Build
import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut

/**
 * parent is the page the picker opens over; showSettings turns a filter check into opening the
 * settings screen.
 */
internal class AddShortcutItem(
        private val host: HomeScreen,
        private val source: Feed,
        parent: SwipeableListItem,
        private val showSettings: Boolean = false
) : JobBoundController(host, LayoutPosition.SHORTCUT_PREVIEW, parent = parent) {
  private val addItem = ToolbarTitle(context.getText(R.string.pref_add_shortcut), maxLines = 1)
  private val iconLoader = host.shortcutsController.iconLoader

  init {
    host.context.packageManager
  }

  /**
   * With showSettings set, this opens settings as a side effect instead of calling the base check.
   * The result is true either way, and the base result is ignored.
   */
  override fun matchesFilter(): Boolean {
    when {
      showSettings -> SettingsActivity.Companion.open(host.context, null)
      else -> super.matchesFilter()
    }
    return true
  }

  override suspend fun performWork() {
    val result = withContext(Dispatchers.IO) {
      val ownedShortcuts = HashMap<ChangeItem, AppGroup>()
      val currentItems = source.items
      val shortcuts = host.get<LauncherAppsManager>()
      val packageManager = shortcuts.context.packageManager

      val queried = ArrayList<ListItem>()
      when {
      // Android O and later: shortcut config activities of every user profile.
        SdkLevel.isAtLeastO -> {
          val owner = host.profiles.primaryUser()
          for (profile in host.profiles.users.userProfiles()) {
            // The primary profile's activities are kept whatever their target SDK; other profiles
            // only contribute apps targeting O or newer.
            val isPrimary = owner == profile
            shortcuts.launcherApps.getShortcutConfigActivityList(null, profile)
                    .forEachIndexed { position, item ->
                      if (isPrimary || item.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O)
                        // position is the index within one profile's list, so it restarts at 0 for
                        // each profile.
                        queried.add(ActivityShortcuts.ActivityInfoItem(host, item, position, iconLoader))
                    }
          }
        }

      // Older versions: activities answering the legacy shortcut creation intent.
        else -> {
          val pinnable = Intent(Intent.ACTION_CREATE_SHORTCUT)
          packageManager.queryIntentActivities(pinnable, 0).forEachIndexed { position, item ->
            queried.add(ActivityShortcuts.ResolveInfoItem(
                host, item.activityInfo, packageManager, position, iconLoader))
          }
        }
      }

      val candidates = when {
        // In this branch, deep shortcuts are queried without checking hasShortcutHostPermission. A
        // failure is reported and yields an empty list.
        host.get<SesameIntegration>().isIntegrationActive -> {
          val sesame = host.get<SesameIntegration>()
          val pinned: List<ListItem> = when {
            !sesame.connected -> emptyList()
            else -> host.get<AppRepository>().apps
                    .flatMap { app ->
                      when {
                        // Up to 20 recent shortcuts are asked for per app; toItem results that are
                        // null are dropped by mapNotNull.
                        app.hasShortcuts() ->
                          SesameFrontend.getRecentComponentShortcuts(app.activity.componentName.packageName, true, 20)
                        else -> emptyList<SesameShortcut>()
                      }
                    }
                    .mapNotNull { sesame.toItem(it) }
          }
          val deep: List<ListItem> = try {
            host.profiles.users.userProfiles().flatMap { shortcuts.queryShortcuts(shortcuts.queryFlags, null, it) }
                .map { ShortcutItem(iconLoader, ShortcutData(it)) }
          } catch (e: Exception) {
            reportError(e, null)
            emptyList()
          }
          // Activities come first, then Sesame shortcuts, then deep shortcuts, and that order
          // carries into each group.
          queried + pinned + deep
        }
        else -> {
          val deep: List<ListItem> = when {
            // Without shortcut host permission, deep shortcuts are skipped and only the activity
            // entries remain.
            shortcuts.hasShortcutHostPermission() ->
              try {
                host.profiles.users.userProfiles().flatMap { shortcuts.queryShortcuts(shortcuts.queryFlags, null, it) }
                    .map { ShortcutItem(iconLoader, ShortcutData(it)) }
              } catch (e: Exception) {
                reportError(e, null)
                emptyList()
              }
            else -> emptyList()
          }
          queried + deep
        }
      }

      // Entries already present are skipped; the rest is grouped below the app owning them.
      for (item in candidates.filter { it !in currentItems }) {
        val key = item.changeItem
        val record = ownedShortcuts[key] ?: run {
          // If no app matches the package and user, run yields null and the elvis continue skips
          // the item. No group is stored, so later items with the same key repeat this lookup.
          val ownerItem = host.get<AppRepository>().findItem(key.packageName, key.user).firstOrNull() ?: return@run null
          val newRecord = AppGroup(key, ownerItem)
          ownedShortcuts[key] = newRecord
          newRecord
        } ?: continue
        // Once a group holds MAX_SHORTCUTS_PER_APP items, further candidates for that key are
        // dropped; with a cap of 8, the ninth is discarded.
        if (record.items.size >= MAX_SHORTCUTS_PER_APP) continue
        record.items.add(item)
      }

      // ItemCollector has a host of its own: the page's host is named screen inside it.
      val screen = host
      ItemCollector<OptionItem>(host, 30).apply {
        add(AllAppsHeaderItem(screen, screen.purchases.getState()))
        add(CategoryItem(screen, R.string.pref_add_shortcut, R.string.pref_add_shortcut_description))
        // Groups are ordered by packageName, and each contributes its app header followed by its
        // shortcuts wrapped as WidgetEntry rows.
        for (entry in ownedShortcuts.values.sortedBy { it.packageName }.flatMap { group ->
          val items = ArrayList<OptionItem>(group.items.size + 1)
          items.add(group.app)
          group.items.mapTo(items, { WidgetEntry(screen, it, source, parent, group.app.settings) })
          items
        }) add(entry)
      }
    }

    // These assignments run after withContext returns, so they happen on the caller's dispatcher
    // rather than on IO.
    this@AddShortcutItem.items = result.items
    defaultItems = result.defaultItems
  }

  override fun getDecoration(): ToolbarTitle = addItem

  inner class AppGroup(key: ChangeItem, app: ListItem) {
    val app = AppHeaderItem(host, app)
    /**
     * Taken from the header's repository property; it serves only as the sort key for groups.
     */
    val packageName = this.app.repository
    val items = ArrayList<ListItem>(MAX_SHORTCUTS_PER_APP)
  }

  companion object {
    /** Opens the picker on top of the current page; a chosen shortcut goes on [feed]. */
    fun show(host: HomeScreen, feed: Feed, showSettings: Boolean = false): Boolean {
      // The picker's parent is the current page, or a freshly provided feed when nothing is
      // current.
      val item = AddShortcutItem(host, feed, host.itemRepository.current ?: host.itemRepository.provideFeed(), showSettings)
      host.itemRepository.enqueue(item)
      // Like the search page, the picker's rows are built once it is on the queue.
      item.restartJob()
      return true
    }

    // Upper bound of shortcuts listed below a single app.
    private const val MAX_SHORTCUTS_PER_APP = 8
  }
}
