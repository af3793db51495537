package app.launcher

import android.content.Intent
import android.os.Build
import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut

internal class AddShortcutItem(
        host: HomeScreenController,
        private val source: ItemContainer,
        parent: SwipeableListItem,
        private val showSettings: Boolean = false
) : JobBoundController(host, LayoutPosition.SHORTCUT_PREVIEW, parent = parent) {
  private val addItem = ToolbarTitle(context.getText(R.string.pref_add_shortcut), maxLines = 1)
  private val iconLoader = host.appComponents.iconLoader

  init {
    host.context.packageManager
  }

  override fun onActivate(): Boolean {
    when {
      // With showSettings, activation opens settings instead of the default action and still
      // reports handled.
      showSettings -> SettingsActivity.provideSharedValue(host.context, null)
      else -> super.onActivate()
    }
    return true
  }

  override suspend fun performWork() {
    val result = withContext(Dispatchers.IO) {
      val ownedShortcuts = HashMap<ChangeItem, AppGroup>()
      val currentItems = source.currentItems
      val sources = host.shortcutSources
      val shortcuts = sources.launcherShortcuts
      val packageManager = shortcuts.context.packageManager

      val queried = ArrayList<ListItem>()
      when {
      // Android O and later: shortcut config activities of every user profile.
        SdkLevel.isAtLeastO -> {
          val owner = shortcuts.owner.registry.mainUser
          for (profile in shortcuts.owner.registry.userProfiles) {
            val isPrimary = owner == profile
            shortcuts.launcherApps.getShortcutConfigActivityList(null, profile)
                    .forEachIndexed { position, item ->
                      if (isPrimary || item.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O)
                        queried.add(ActivityShortcuts.ActivityInfoItem(shortcuts.owner, item, position, iconLoader))
                    }
          }
        }

      // Older versions: activities answering the legacy shortcut creation intent.
        else -> {
          val pinnable = Intent(Intent.ACTION_CREATE_SHORTCUT)
          packageManager.queryIntentActivities(pinnable, 0).forEachIndexed { position, item ->
            queried.add(ActivityShortcuts.ResolveInfoItem(
                shortcuts.owner, item.activityInfo, packageManager, position, iconLoader))
          }
        }
      }

      val candidates = when {
        sources.sesame.isIntegrationActive -> {
          val sesame = sources.sesame
          val pinned: List<ListItem> = when {
            // Integration may be active while disconnected; then no Sesame shortcuts are fetched.
            !sesame.isConnected -> emptyList()
            else -> sesame.library.apps.snapshot()
                    .flatMap { app ->
                      when {
                        // At most 20 recent shortcuts are requested per app that supports them.
                        app is AppItem && app.supportsShortcuts ->
                          SesameFrontend.getRecentComponentShortcuts(app.component.packageName, true, 20)
                        else -> emptyList<SesameShortcut>()
                      }
                    }
                    .mapNotNull { sesame.toListItem(it) }
          }
          val deep: List<ListItem> = try {
            sources.widgetIcons.queryIcons(sources.iconQuery.build())
                .map { DrawableIconLoader(sources.iconSource(), it) }
          } catch (e: Exception) {
            // A failing icon query only drops deep shortcuts; config activities and Sesame entries
            // are still shown.
            reportError(e, null)
            emptyList()
          }
          // Order is config activities, then Sesame shortcuts, then deep shortcuts, which is the
          // order groups fill up to their cap.
          queried + pinned + deep
        }
        else -> {
          val deep: List<ListItem> = when {
            // Without the host permission no deep shortcut query is made and only config
            // activities are offered.
            shortcuts.hasHostPermission ->
              try {
                sources.widgetIcons.queryAllIcons()
                    .map { DrawableIconLoader(sources.iconSource(), it) }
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
        val key = item.key
        // The first candidate seen for a key creates its group; if host.itemLookup has no owner
        // for the key, the run block yields null and the candidate is dropped.
        val record = ownedShortcuts[key] ?: run {
          val ownerItem = host.itemLookup[key] ?: return@run null
          val newRecord = AppGroup(key, ownerItem)
          ownedShortcuts[key] = newRecord
          newRecord
        } ?: continue
        // Candidates past MAX_SHORTCUTS_PER_APP for one key are skipped, not replacing earlier
        // ones, so list order decides which survive.
        if (record.items.size >= MAX_SHORTCUTS_PER_APP) continue
        record.items.add(item)
      }

      ItemCollector(host, 30).apply {
        add(SectionHeaderItem(host, host.itemStore.registry))
        add(CategoryItem(host, R.string.pref_add_shortcut, R.string.pref_add_shortcut_description))
        // Groups are sorted by package name, each emitted as its app header followed by its
        // shortcuts.
        for (entry in ownedShortcuts.values.sortedBy { it.packageName }.flatMap { group ->
          val items = ArrayList<OptionItem>(group.items.size + 1)
          items.add(group.app)
          group.items.mapTo(items, { WidgetEntry(host, it, source, parent, group.app.settings) })
          items
        }) add(entry)
      }
    }

    // Results are assigned after leaving the IO context, so the view state is not written from the
    // IO dispatcher.
    this@AddShortcutItem.items = result.items
    defaultItems = result.defaultItems
  }

  override fun getDecoration(): ToolbarTitle = addItem

  inner class AppGroup(key: ChangeItem, app: ListItem) {
    val app = AppHeaderItem(host, app)
    val packageName = this.app.repository
    val items = ArrayList<ListItem>(MAX_SHORTCUTS_PER_APP)
  }

  companion object {
    // Upper bound of shortcuts listed below a single app.
    private const val MAX_SHORTCUTS_PER_APP = 8
  }
}
