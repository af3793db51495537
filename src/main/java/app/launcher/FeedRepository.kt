/*
 * Keeps one Feed per kind, built lazily by getFeed from "type:id" keys in SharedPreferences and
 * resolved against AppRepository or the shortcut database. Keys that do not resolve wait in
 * pending, are written back with every store, and become items once onAppsChanged sees their app
 * added. Feeds report their changes back here as their listener. Each change is persisted, logged
 * as time-stamped FeedEntryEntity rows and passed to registered listeners unless stop() is in
 * force. The entries drive the time lookups, and cursor and ranges give a paged walk over the
 * KINDS feeds.
 */
package app.launcher

import android.content.SharedPreferences
import androidx.core.content.edit
import org.koin.java.KoinJavaComponent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user's item lists (feeds): favorites, hidden apps, apps kept out of the suggestions, most
 * used apps, media apps, the home widget and the floating button's actions. Each feed's items are
 * stored as their keys in the shared preferences and read back against the installed apps; a key
 * whose app is not installed (yet) is kept and filled in when the app comes. Changes of a feed
 * are stored and told to the listeners; installed apps that change or go away are changed or taken
 * out in every feed.
 *
 * A cursor walks the feeds in the order of [KINDS] (limited to the set ranges, if any), for the
 * callers that page through them.
 */
class FeedRepository(
    private val preferences: SharedPreferences,
    private val apps: AppRepository,
) : AppPreferences, CategoryManager, FeedListener, SelectionListener, AppRepository.Listener {

    /**
     * CopyOnWriteArrayList iterates a snapshot, so a listener may add or remove listeners while it
     * is being told.
     */
    private val listeners = CopyOnWriteArrayList<FeedListener>()
    private val feeds = LinkedHashMap<Int, Feed>()
    /** Stored keys of each feed whose items are not installed. */
    private val pending = HashMap<Int, MutableList<AppKey>>()
    /**
     * One row for each item and feed, with the time the item joined; getLatestFrame, seekToTime
     * and getItemsInRange read it.
     */
    private val entries = ArrayList<FeedEntryEntity>()
    /**
     * When empty, nothing is filtered, and getFrames returns every kind in KINDS.
     */
    private val ranges = ArrayList<FeedRange>()
    private var cursor = 0
    private var playing = true

    init {
        // Every KINDS feed is built before this repository registers with apps, so app changes
        // never meet a half-filled map, and pending holds all unresolved keys from the start.
        for (kind in KINDS) getFeed(kind)
        apps.addListener(this)
    }

    // --- feeds ---

    @Synchronized
    override fun getFeed(kind: Int): Feed = feeds[kind] ?: buildFeed(kind).also { feeds[kind] = it }

    private fun buildFeed(kind: Int): Feed {
        val keys = readKeys(kind)
        val items = ArrayList<ListItem>()
        val missing = ArrayList<AppKey>()
        for (key in keys) {
            val item = resolve(key)
            if (item != null) items.add(item) else missing.add(key)
        }
        // Only kinds with misses get a pending entry, so pending holds no empty list after a
        // build.
        if (missing.isNotEmpty()) pending[kind] = missing
        val now = System.currentTimeMillis()
        // All items of a feed built together share the one time stamp.
        items.forEach { entries.add(FeedEntryEntity(it.key, kind, now)) }
        // The casts in widget(), getStatus and getState rely on the class chosen for each kind;
        // changing it makes them throw ClassCastException. The single-item kinds get only the
        // first resolved item.
        return when (kind) {
            KIND_WIDGET -> FeedFetchJob(this, this, kind, 0, items.firstOrNull())
            PreferencesSnapshot.KIND_FAB_TAP_ACTION, PreferencesSnapshot.KIND_FAB_SWIPE_UP_ACTION ->
                FeedPages(this, this, kind, 0, items.firstOrNull(), null)
            else -> Feed(this, kind, 0, items, null)
        }
    }

    /** An app (type 0), or a stored shortcut (type 2, by its row id). */
    private fun resolve(key: AppKey): ListItem? = when (key.type) {
        // Any type other than 0 or 2 resolves to null, so its key stays in pending and is written
        // back unchanged.
        0 -> apps.findItem(key)
        2 -> shortcutDatabase().get(key.id)?.let { ShortcutTarget(KoinJavaComponent.get(IconLoader::class.java), it) }
        else -> null
    }

    private fun readKeys(kind: Int): List<AppKey> {
        // Example: "0:12,2:5" gives AppKey(12, 0) and AppKey(5, 2); parts such as "0:x" or "7" are
        // dropped without error, and no stored value gives no keys.
        val stored = preferences.getString(storeKey(kind), null) ?: return emptyList()
        return stored.split(',').mapNotNull { part ->
            val fields = part.split(':')
            if (fields.size != 2) null else {
                val type = fields[0].toIntOrNull()
                val id = fields[1].toIntOrNull()
                if (type == null || id == null) null else AppKey(id, type)
            }
        }
    }

    private fun storeKeys(feed: Feed) {
        // Resolved keys come first and pending ones follow, so keys of apps not installed are
        // kept. Example: items 0:12 and pending 0:40 store "0:12,0:40", even if 0:40 stood first
        // before.
        val keys = feed.items.map { it.key } + (pending[feed.kind] ?: emptyList())
        preferences.edit { putString(storeKey(feed.kind), keys.joinToString(",") { "${it.type}:${it.id}" }) }
    }

    override fun prefs(): PreferencesSnapshot = PreferencesSnapshot(this)

    override fun mostUsed(): Feed = getFeed(PreferencesSnapshot.KIND_MOST_USED)

    override fun widget(): FeedFetchJob = getFeed(KIND_WIDGET) as FeedFetchJob

    override fun appStore(): AppRepository = apps

    // --- listeners ---

    override fun bindItem(page: SwipeableBase) = addListener(page)

    override fun remove(page: SwipeableBase) = removeListener(page)

    /** A page hears only about the feeds it follows. */
    private fun hears(listener: FeedListener, feed: Feed) = listener !is SwipeableBase || listener.follows(feed.kind)

    override fun addListener(listener: FeedListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: FeedListener) {
        listeners.remove(listener)
    }

    /** A feed changed: it is stored and the listeners are told. */
    override fun onFeedUpdated(
        feed: Feed, previous: List<ListItem>, items: List<ListItem>,
        added: Collection<ListItem>, removed: Collection<ListItem>, preserveScroll: Boolean,
    ) {
        // Stored before the playing check, so changes made while stopped are still persisted and
        // logged.
        storeKeys(feed)
        val now = System.currentTimeMillis()
        synchronized(this) {
            added.forEach { entries.add(FeedEntryEntity(it.key, feed.kind, now)) }
            // An entry is removed only when both its kind and its key match a removed item; other
            // feeds' entries for the same item stay.
            entries.removeAll { entry -> entry.kind == feed.kind && removed.any { it.key == entry.key } }
        }
        // While stopped, listeners miss this change for good; play() does not replay it.
        if (!playing) return
        for (listener in listeners) {
            if (hears(listener, feed)) listener.onFeedUpdated(feed, previous, items, added, removed, preserveScroll)
        }
    }

    override fun onSelectionChanged(feed: FeedPages, newSelection: ListItem?, oldSelection: ListItem?) {
        if (!playing) return
        for (listener in listeners) {
            // The argument order flips: onSelectionChanged gives the new item first, while
            // onItemReplaced takes the old one first.
            if (hears(listener, feed)) listener.onItemReplaced(feed, oldSelection, newSelection)
        }
    }

    /** Installed apps changed: every feed follows, and stored keys of newly installed apps are filled in. */
    override fun onAppsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
        // Iterates a copy, so a feed that getFeed builds meanwhile does not disturb the loop.
        for (feed in feeds.values.toList()) {
            feed.onAnswer(added, updated, removed)
        }
        if (added.isEmpty()) return
        // Iterates a copy, because pending.remove runs inside the loop. Example: pending of kind 4
        // holds 0:40 and 0:41 and the app for 0:40 is added; 0:41 stays pending and the item for
        // 0:40 joins feed 4.
        for ((kind, keys) in pending.entries.toList()) {
            val found = keys.mapNotNull { key -> added.firstOrNull { it.key == key } }
            if (found.isEmpty()) continue
            // Pending is trimmed before addItem, so if the add leads to storeKeys, the key is not
            // written both as an item and as a pending key.
            keys.removeAll { key -> found.any { it.key == key } }
            if (keys.isEmpty()) pending.remove(kind)
            val feed = getFeed(kind)
            found.forEach { feed.addItem(it) }
        }
    }

    // --- the cursor over the feeds ---

    override fun getFrame(index: Int, canvas: Boolean): Feed? =
        if (canvas) getFeed(index) else synchronized(this) { feeds[index] }

    override fun getTimeline(): ItemTypes = ItemTypes(KINDS)

    /** The floating button's tap action. */
    override fun getStatus(): FeedPages = getFeed(PreferencesSnapshot.KIND_FAB_TAP_ACTION) as FeedPages

    /** The floating button's swipe-up action. */
    override fun getState(): FeedPages = getFeed(PreferencesSnapshot.KIND_FAB_SWIPE_UP_ACTION) as FeedPages

    override fun getFrames(): Collection<Feed> {
        val all = KINDS.map { getFeed(it) }
        // Example: after setRange(FeedRange(5, 5)), only feeds of kind 5, the widget feed among
        // them, are walked.
        return if (ranges.isEmpty()) all else all.filter { feed -> ranges.any { it.contains(feed.kind) } }
    }

    private fun frameAt(index: Int): Feed? = getFrames().toList().getOrNull(index)

    override fun getCurrentFrame(): Feed? = frameAt(cursor)

    override fun getNextFrame(): Feed? {
        // Clamped: at the last frame, or with no frames at all, the cursor stays and the same
        // frame, or null, comes back.
        if (cursor < getFrames().size - 1) cursor++
        return getCurrentFrame()
    }

    override fun getPreviousFrame(): Feed? {
        if (cursor > 0) cursor--
        return getCurrentFrame()
    }

    override fun getFirstFrame(): Feed? = getFrames().firstOrNull()

    override fun getStartFrame(): Feed? = getFirstFrame()

    override fun getLastFrame(): Feed? = getFrames().lastOrNull()

    override fun getEndFrame(): Feed? = getLastFrame()

    /** The feed that took an item last. */
    override fun getLatestFrame(): Feed? {
        // Ties go to the earliest-added entry with the greatest time.
        val latest = synchronized(this) { entries.maxByOrNull { it.time } } ?: return null
        return getFeed(latest.kind)
    }

    override fun seekTo(item: LauncherItem, mandatory: Boolean): Feed? {
        val index = getFrames().indexOfFirst { it.items.contains(item) }
        // When no feed has the item, mandatory gives null; otherwise the cursor stays and its
        // current frame is returned.
        if (index >= 0) cursor = index else if (mandatory) return null
        return getCurrentFrame()
    }

    /** Moves the cursor to the feed that took an item last before the time. */
    override fun seekToTime(timestamp: Long) {
        // Takes the latest entry at or before the time; if its kind is outside the current frames,
        // the cursor stays.
        val entry = synchronized(this) { entries.filter { it.time <= timestamp }.maxByOrNull { it.time } } ?: return
        val index = getFrames().indexOfFirst { it.kind == entry.kind }
        if (index >= 0) cursor = index
    }

    override fun getItemsInRange(start: Long, end: Long): List<FeedEntryEntity> =
        synchronized(this) { entries.filter { it.time in start..end } }

    /** The home widget's feed. */
    override fun getOrigin(): FeedFetchJob = widget()

    /** The home widget's feed when it holds the item. */
    override fun getFrameAt(item: LauncherItem): FeedFetchJob? = widget().takeIf { it.items.contains(item) }

    override fun isFrameValid(item: LauncherItem): Boolean = feeds.values.any { it.items.contains(item) }

    override fun reset() {
        // Also drops the ranges, so every KINDS feed is walked again.
        cursor = 0
        ranges.clear()
    }

    override fun addRange(range: FeedRange) {
        ranges.add(range)
        // Ranges add up: each new one widens the filter and restarts the cursor.
        cursor = 0
    }

    override fun setRange(range: FeedRange) {
        ranges.clear()
        addRange(range)
    }

    /** Changes are stored but not told to the listeners until play. */
    override fun stop() {
        playing = false
    }

    override fun play() {
        playing = true
    }

    companion object {
        const val KIND_IMPORTED = 2
        const val KIND_CONTACTS = 3
        const val KIND_WIDGET = 5
        const val KIND_LEISURE = 8

        /** Every static feed, in the order the cursor walks them. */
        @JvmField
        val KINDS = intArrayOf(
            PreferencesSnapshot.KIND_MEDIA, KIND_IMPORTED, KIND_CONTACTS, PreferencesSnapshot.KIND_FAVORITES,
            KIND_WIDGET, PreferencesSnapshot.KIND_MOST_USED, PreferencesSnapshot.KIND_MOST_USED_BLACKLIST,
            KIND_LEISURE, PreferencesSnapshot.KIND_BLACKLIST, PreferencesSnapshot.KIND_FAB_TAP_ACTION,
            PreferencesSnapshot.KIND_FAB_SWIPE_UP_ACTION,
        )

        private fun storeKey(kind: Int) = "dralalio.launcher.key.FEED_ITEMS_$kind"
    }
}
