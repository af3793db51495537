/*
 * Handles writes to the stored shortcuts and tells observers when a row is inserted.
 * AppDao.execute runs a block on the IO dispatcher with a new ShortcutSession that holds the
 * database and an IconLoader. The session flips flag bits, stores Sesame shortcuts through
 * ShortcutActionRunner, and inserts raw rows or legacy install-shortcut intents. Every insert path
 * calls ShortcutEvents.added after the insert, which builds one item and hands it to each
 * registered observer. The observer list is global and shared by every AppDao.
 */
package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Parcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import org.koin.java.KoinJavaComponent
import java.util.concurrent.CopyOnWriteArrayList

/** Told when a shortcut is stored. */
interface ShortcutObserver {
    fun onShortcutAdded(item: ShortcutItem)
}

/** The observers of stored shortcuts, told about every shortcut stored. */
object ShortcutEvents {
    /**
     * Copy-on-write, so adding or removing an observer during a notification does not disturb the
     * loop, which walks the list as it was when the loop began.
     */
    private val observers = CopyOnWriteArrayList<ShortcutObserver>()

    fun addObserver(observer: ShortcutObserver) {
        // Adding the same observer twice keeps one entry, so that observer is told once per row.
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: ShortcutObserver) {
        observers.remove(observer)
    }

    /** A row was stored: the observers get its item. */
    fun added(row: StoredShortcutRow) {
        // With no observers, no item is built.
        if (observers.isEmpty()) return
        val item = ShortcutTarget(KoinJavaComponent.get(IconLoader::class.java), row)
        // Every observer receives the same item instance.
        for (observer in observers) observer.onShortcutAdded(item)
    }
}

/**
 * These calls go to the global ShortcutEvents, not to anything the AppDao holds.
 */
fun AppDao.addObserver(observer: ShortcutObserver) = ShortcutEvents.addObserver(observer)

fun AppDao.removeObserver(observer: ShortcutObserver) = ShortcutEvents.removeObserver(observer)

/** Writes to the stored shortcuts, inside AppDao.execute. */
class ShortcutSession(private val store: ShortcutDatabase, private val iconLoader: IconLoader) : AppDao.Scope {
    /** Sets or clears a flag of a stored shortcut; false when nothing changed or the write failed. */
    fun setShortcutFlag(entity: StoredShortcutRow, flag: Int, set: Boolean): Boolean {
        // For example, tags 0x06 with flag 8 set become 0x0E and are written. Clearing 8 from 0x06
        // leaves 0x06, so the method returns false and writes nothing.
        val flags = if (set) entity.tagInstance or flag else entity.tagInstance and flag.inv()
        if (flags == entity.tagInstance) return false
        entity.tagInstance = flags
        return try {
            store.update(entity)
            true
        } catch (e: android.database.SQLException) {
            // A database error is reported and becomes false instead of propagating.
            reportError(e)
            false
        }
    }

    /**
     * Stores a Sesame shortcut with one of its actions (ShortcutActionRunner) and returns its item;
     * the activity is the shortcut's own component when none is given.
     */
    fun insertSesameShortcut(shortcut: SesameShortcut, activity: ActivityKey?, action: ShortcutAction?): ShortcutItem? {
        // A given activity wins. Otherwise the shortcut's flattened component string is parsed,
        // and a missing or unparsable string leaves no component.
        val component = activity?.componentName ?: shortcut.componentName?.let(ComponentName::unflattenFromString)
        val users = KoinJavaComponent.get<UserProfiles>(UserProfiles::class.java)
        // Without a component there is no AppEntry. The user is the activity's user, or else the
        // primary profile.
        val app = component?.let { AppEntry(it, activity?.user ?: users.primaryUser()) }
        // A missing action returns null before any runner is built. Otherwise the runner is
        // invoked with this session, and its item is returned.
        return ShortcutActionRunner(shortcut, app, action ?: return null)(this)
    }

    /** Stores a new shortcut row (a pop-up folder, ...) as it is and returns its item. */
    override fun add(row: StoredShortcutRow): ShortcutTarget = insertRow(row)

    // Inserts the row exactly as given, announces it, then wraps it; the row is neither checked
    // nor altered.
    fun insertRow(row: StoredShortcutRow): ShortcutTarget {
        store.insert(row)
        ShortcutEvents.added(row)
        return ShortcutTarget(iconLoader, row)
    }

    /**
     * Stores the shortcut of a legacy install-shortcut intent (its launch intent, name and icon) as
     * an intent shortcut (kind 1); null when the intent is not a valid one.
     */
    fun insertLegacyShortcut(data: Intent): ShortcutItem? {
        // The launch intent and the name are both required; if either is missing, the result is
        // null and nothing is stored. The icon is optional.
        val launch = data.getParcelableExtra<Parcelable>(Intent.EXTRA_SHORTCUT_INTENT) as? Intent ?: return null
        val name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) ?: return null
        val icon = data.getParcelableExtra<Parcelable>(Intent.EXTRA_SHORTCUT_ICON) as? Bitmap
        // The package comes from the explicit component, else from the intent's package, else it
        // is an empty string.
        val packageName = launch.component?.packageName ?: launch.`package` ?: ""
        // FLAG_ACTIVITY_NEW_TASK lets the stored intent be started from a context that is not an
        // activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val users = KoinJavaComponent.get<UserProfiles>(UserProfiles::class.java)
        // A bitmap icon is wrapped with the loader's resources and re-encoded as PNG. Bit 2 is set
        // only when this produced bytes.
        val iconBytes = icon?.let { iconBytesOf(BitmapDrawable(iconLoader.context.resources, it)) }
        // A legacy shortcut always gets the primary profile's serial and an empty shortcut id. It
        // keeps the launch intent as its toUri(0) string and uses the current time as its
        // timestamp.
        val row = StoredShortcutRow(
            0, packageName, launch.component?.className, users.getSerialNumber(users.primaryUser()), "",
            launch.toUri(0), "", name, null, name.lowercase(), if (iconBytes != null) 2 else 0, null, 0,
            System.currentTimeMillis(), 1, 0, 0, 0, null, null, 0, 0,
        )
        row.renderedIconBytes = iconBytes
        store.insert(row)
        ShortcutEvents.added(row)
        return ShortcutTarget(iconLoader, row)
    }
}

/** Runs a write to the stored shortcuts off the main thread. */
suspend fun <T> AppDao.execute(block: (ShortcutSession) -> T): T = withContext(Dispatchers.IO) {
    // Each call builds a fresh session. The block runs on the IO dispatcher, so it must not touch
    // views.
    block(ShortcutSession(shortcutDatabase(), KoinJavaComponent.get(IconLoader::class.java)))
}

/** Stores the shortcut a legacy install-shortcut intent asks for. */
suspend fun AppDao.execute(transaction: LegacyShortcutTransaction): ShortcutItem? = execute { session ->
    session.insertLegacyShortcut(transaction.intent)
}

/**
 * A legacy install-shortcut request: the intent of the INSTALL_SHORTCUT broadcast (fromBroadcast)
 * or the result of a shortcut configuration activity.
 */
class LegacyShortcutTransaction(val intent: Intent, val fromBroadcast: Boolean)
