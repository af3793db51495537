/*
 * Thin adapters that let the look settings preview reach home screen state. These are the
 * installed apps (with hidden ones filtered out), the wallpaper colour scheme as a Kotlin flow, a
 * fresh icon load, and a preview row that can swap in a given icon. InstalledApps wraps each
 * callback in an AppRepository listener and keeps the pair, so removal unregisters the same
 * wrapper. inflatePreviewTile clears the container each time, so only one preview tile is ever
 * attached.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import org.koin.java.KoinJavaComponent

/*
 * What the look settings' preview of a home screen tile (LookSettingsScreen) reaches through the
 * home screen: the installed apps, the theme and its changes, the user profiles and the icons.
 */

/** The app a preview tile shows. */
typealias IconTarget = ListItem

/** A tile of the launcher's lists, as transition listeners are told of it. */
typealias Tile = TileViewHolder

/**
 * A tile binder told of the launch transitions of its tiles (an app opening from the tile); its
 * tiles take no clicks.
 */
interface TransitionListener : TileBinder {
    /**
     * Called when an app launch animates out of the tile's view.
     */
    fun onLaunchTransitionStart(tile: Tile, view: View)

    /**
     * Called once that launch animation finishes.
     */
    fun onLaunchTransitionEnd(tile: Tile, view: View)

    /**
     * An empty body leaves the tile without a click handler.
     */
    override fun attachClick(holder: TileViewHolder, view: View) {}

    /**
     * An empty body leaves the tile without a long-click handler.
     */
    override fun attachLongClick(holder: TileViewHolder, view: View) {}
}

/** The installed apps. */
val HomeScreen.items: InstalledApps
    get() = KoinJavaComponent.get(InstalledApps::class.java)

/** The user profiles. */
val HomeScreen.users: UserCache
    get() = userCache

/** The serial number of the device's current user. */
fun UserCache.currentUserSerial(): Long = currentSerial

/** The theme style of the home screen's tiles. */
fun WallpaperPresenter.currentThemeResId(): Int = theme

/** Changes of the wallpaper theme. */
val HomeScreen.events: ThemeEvents
    get() = ThemeEvents(wallpaper)

/**
 * Each read builds a new loader bound to this screen.
 */
val HomeScreen.iconLoader: PreviewIconLoader
    get() = PreviewIconLoader(this)

/** The label of an icon tile. */
val HeaderIconViewHolder.label: TextView
    get() = headerTextView

/**
 * The installed apps as the look preview reads them: an app by its row id, and the changes of the
 * list, told to SurveyAnswerCallbacks as (updated, added, removed).
 */
class InstalledApps(private val apps: AppRepository, private val feeds: AppPreferences) {
    /**
     * Maps each callback to its wrapper so removeListener can unregister the exact object added to
     * the repository. Access is guarded by the map's lock.
     */
    private val listeners = HashMap<SurveyAnswerCallback, AppRepository.Listener>()

    /**
     * Adding the same callback twice replaces its map entry. The first wrapper stays registered in
     * the repository and can no longer be removed through this class.
     */
    fun addListener(callback: SurveyAnswerCallback) {
        val listener = object : AppRepository.Listener {
            // The repository reports in the order added, updated, removed.
            override fun onAppsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
                // The callback receives the lists reordered as updated, added, removed.
                callback.onAnswer(updated, added, removed)
            }
        }
        synchronized(listeners) { listeners[callback] = listener }
        // Registration happens after the map entry exists, outside the lock.
        apps.addListener(listener)
    }

    fun removeListener(callback: SurveyAnswerCallback) {
        // A callback that was never added, or was already removed, returns here without touching
        // the repository.
        val listener = synchronized(listeners) { listeners.remove(callback) } ?: return
        apps.removeListener(listener)
    }

    /** The app of the row id; a hidden app only with includeHidden. */
    fun findItem(id: Int, includeHidden: Boolean): ListItem? {
        // The row id is wrapped in an AppKey; a missing app gives null.
        val item = apps.findItem(AppKey(id, 0)) ?: return null
        // Apps on the blacklist count as hidden and are returned only when includeHidden is true.
        if (!includeHidden && item in feeds.prefs().blacklist().items) return null
        return item
    }
}

/** The wallpaper color scheme as a flow: its value now, then each change. */
class ThemeEvents(private val presenter: WallpaperPresenter) {
    /**
     * callbackFlow turns the LiveData into a cold flow; each collector gets its own observer.
     */
    fun flow(): Flow<ColorScheme> = callbackFlow {
        // trySend does not suspend, which the observer callback needs. An emission that the
        // channel's buffer cannot hold is dropped.
        val observer = Observer<ColorScheme> { trySend(it) }
        val data = presenter.changes()
        // LiveData hands an already-set value to a new observer at once, which gives the flow its
        // current value first.
        data.observeForever(observer)
        // When the collector cancels, the observer is removed, so nothing keeps posting into a
        // closed channel.
        awaitClose { data.removeObserver(observer) }
    }.flowOn(Dispatchers.Main.immediate)
}

/** Loads the icon of the app a preview shows (with the icon pack and shape in use). */
class PreviewIconLoader(private val home: HomeScreen) {
    suspend fun loadIcon(info: ItemInfo, item: ListItem): Drawable {
        // The item's cached icon is cleared before loading, so no stale cached copy is reused. The
        // info argument is not read.
        item.cachedIcon = null
        return item.loadIcon(home.context)
    }
}

/** The preview row: the app's icon (the one given, once loaded) and label, as on the home screen. */
class PreviewRow(home: HomeScreen, item: ListItem, private val icon: Drawable?) : ListItemRow(home, 0, item) {
    override fun bindItem(holder: TileViewHolder) {
        // The base class binds label and icon first; the given icon then overrides the image view.
        super.bindItem(holder)
        // A null icon keeps whatever the base binding showed. The safe call tolerates layouts
        // without that image view.
        if (icon != null) holder.itemView.findViewById<ImageView>(R.id.icon_image_view)?.setImageDrawable(icon)
    }
}

/** A fresh home tile in the preview's place. */
fun LookSettingsScreen.inflatePreviewTile(): View {
    // Earlier preview tiles are removed, so repeated calls keep a single child.
    previewContainer.removeAllViews()
    // Inflating with the container as parent but without attaching gives the view the container's
    // layout params; addView then attaches it once.
    val view = LayoutInflater.from(previewContainer.context).inflate(R.layout.home_tile_default, previewContainer, false)
    previewContainer.addView(view)
    return view
}
