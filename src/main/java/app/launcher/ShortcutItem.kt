/*
 * Defines the launcher's stored-shortcut item and the helpers that create and store rows for app
 * shortcuts. A platform ShortcutInfo becomes a StoredShortcutRow: an existing row is found and
 * refreshed, or a new row is inserted with its icon rendered as PNG. The row is then wrapped in a
 * ShortcutTarget, and observers hear only about newly inserted rows. The item reads its flag bits
 * for the pinned, saved and disabled states, queries its live ShortcutInfo through LauncherApps
 * and deletes its row on removal. The profiles, the database and LauncherApps all come from Koin
 * when they are used.
 */
package app.launcher

import android.content.Context
import android.content.pm.ShortcutInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream
import org.koin.java.KoinJavaComponent

/**
 * A shortcut in the launcher's lists: a stored shortcut (its row id is the key's id) of an app,
 * an intent, Sesame or a view action. The concrete item is ShortcutTarget.
 */
abstract class ShortcutItem(
    owner: IconContext,
    changeItem: ChangeItem,
    key: AppKey,
    title: String,
    iconUri: String,
    position: Int,
    /** Where the icon comes from: a URI loader, or the shared icons of view actions. */
    @JvmField val iconOrigin: Any?,
    @JvmField val selectable: Boolean,
) : ListItem(owner, changeItem, key, title, AppRepository.sortKeyOf(title), position, ActionSource.DEFAULT_SOURCE, 0) {
    @JvmField val title: String = title
    @JvmField val iconUri: String = iconUri

    /** The item context the shortcut was built on. */
    val iconContext: IconContext = owner

    /** The kind of action: 0 an app's shortcut, 1 intents, 2 Sesame, 3 a view action. */
    abstract val actionType: Int

    /** The stored flags (see StoredShortcutRow). */
    abstract val flags: Int

    /**
     * Subclasses override this to refuse removal, and prepareRemoval checks it only when force is
     * false.
     */
    open val isDeletable: Boolean get() = true

    /** The row id and the kind of shortcut (its action type). */
    val appKey: Key get() = Key(key.id, actionType)

    /**
     * A plain holder that is built anew on each read of appKey.
     */
    class Key(@JvmField val id: Int, @JvmField val kind: Int)

    /** The app and user the shortcut belongs to. */
    val change: ShortcutChange get() = ShortcutChange(changeItem.packageName ?: "", changeItem.user)

    /**
     * Keeps a null package as null, while change turns a null package into an empty string.
     */
    val packageKey: PackageUserKey get() = PackageUserKey(changeItem.packageName, changeItem.user)

    abstract fun getIcon(context: Context): Drawable?

    /** The serial number of the shortcut's user profile. */
    fun getUserId(): Long = KoinJavaComponent.get<UserProfiles>(UserProfiles::class.java).getSerialNumber(changeItem.user)

    /** LauncherApps, where an app's shortcut and its icon come from. */
    val iconSource: LauncherAppsManager get() = KoinJavaComponent.get(LauncherAppsManager::class.java)

    /** The platform shortcut of an app's shortcut (kind 0), null for other kinds or when the app has it no more. */
    val shortcutInfo: ShortcutInfo?
        get() {
            // Only a ShortcutTarget carries a shortcut id to query by, so any other item gives
            // null.
            val target = this as? ShortcutTarget ?: return null
            if (actionType != 0) return null
            val user = changeItem.user ?: return null
            val packageName = changeItem.packageName ?: return null
            // Queries LauncherApps for this one id in this package and user, with the manager's
            // query flags. An empty result gives null.
            return iconSource.queryShortcuts(iconSource.queryFlags, packageName, user, null, listOf(target.shortcutId)).firstOrNull()
        }

    /**
     * Icon building goes through getIcon, which each concrete item supplies.
     */
    override fun buildIcon(context: Context): Drawable? = getIcon(context)

    open fun isMovable(): Boolean = false

    /** A view action shortcut (it opens other items). */
    abstract fun isPinAction(): Boolean

    /** Has a stored icon of its own. */
    abstract fun hasIcon(): Boolean

    /** Pinned with its app (tag 4). */
    fun isPinned(): Boolean = (flags and 4) == 4

    /** Saved by the user (tag 0x200). */
    fun isSaved(): Boolean = (flags and 0x200) == 0x200

    /** Ordered before other shortcuts: intents and Sesame shortcuts. */
    val isTypeOneOrTwo: Boolean get() = actionType == 1 || actionType == 2

    /** 1 while the shortcut can be used, 0 when disabled. */
    fun getStatusCode(): Int = if ((flags and 8) == 8) 0 else 1

    /** The stored row of the shortcut. */
    fun entity(): StoredShortcutRow = shortcutDatabase().get(key.id) ?: throw IllegalStateException("shortcut $key not stored")

    /**
     * Removes the stored shortcut once it is no longer pinned or saved anywhere; with force the
     * user is not asked. False when it stays.
     */
    suspend fun prepareRemoval(owner: IconContext, force: Boolean): Boolean {
        // When force is false, a non-deletable item stays and the result is false. Otherwise the
        // row with the key's id is deleted. Because isDeletable defaults to true, an item without
        // an override is always deleted.
        if (!force && !isDeletable) return false
        shortcutDatabase().delete(key.id)
        return true
    }
}

/**
 * Resolved from Koin on every call instead of being cached.
 */
internal fun shortcutDatabase(): ShortcutDatabase = KoinJavaComponent.get(ShortcutDatabase::class.java)

/** The icon of the shortcut as PNG bytes (for storage), null without an icon. */
internal fun iconBytesOf(drawable: Drawable?): ByteArray? {
    if (drawable == null) return null
    // A drawable with no intrinsic size reports a value that is not positive, and that side falls
    // back to 96 px. For example, a width of 48 and a height of -1 render into a 48×96 bitmap.
    val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 96
    val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 96
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The bounds must be set before draw, or the drawable paints into whatever bounds it had
    // before.
    drawable.setBounds(0, 0, width, height)
    drawable.draw(canvas)
    // PNG is lossless and ignores the quality of 100. The use block closes the stream once the
    // bytes are taken.
    return ByteArrayOutputStream().use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.toByteArray()
    }
}

/**
 * The stored row of an app's shortcut: found by app, id and user, or stored now (with its icon from
 * LauncherApps). Tags: 2 (has a stored icon), 4 pinned, 8 disabled, 32 immutable.
 */
internal fun storedRowOf(info: ShortcutInfo, serial: Long, icon: Drawable?): StoredShortcutRow {
    val store = shortcutDatabase()
    // Computes the bits the platform owns: 4 for pinned, 8 for disabled and 32 for
    // manifest-declared. For example, a pinned, disabled, dynamic shortcut gives 4 or 8, which is
    // 12.
    val tags = (if (info.isPinned) 4 else 0) or (if (info.isEnabled) 0 else 8) or
        (if (info.isImmutable) 32 else 0)
    val existing = store.findShortcut(info.`package`, info.id, serial)
    if (existing != null) {
        // Clears only the platform bits and keeps the launcher's own bits, such as 2 (stored icon)
        // and 0x200 (saved). For example, tag 0x206 with a shortcut that is now unpinned and
        // disabled becomes 0x202 or 8, which is 0x20A.
        val kept = existing.tagInstance and (4 or 8 or 32).inv()
        existing.tagInstance = kept or tags
        // The label falls back to the shortcut id when there is no short label. stamp holds the
        // label in lowercase.
        existing.label = (info.shortLabel ?: info.id).toString()
        existing.stamp = existing.label.lowercase()
        existing.longLabel = info.longLabel?.toString()
        existing.rank = info.rank
        existing.timestamp = info.lastChangedTimestamp
        // An existing row keeps the icon it already stored and is not announced to ShortcutEvents.
        store.update(existing)
        return existing
    }
    // The icon is rendered only for a new row, and bit 2 is set only when rendering produced
    // bytes.
    val bytes = iconBytesOf(icon)
    val label = (info.shortLabel ?: info.id).toString()
    val row = StoredShortcutRow(
        0, info.`package`, info.activity?.className, serial, info.id, "", info.categories?.joinToString("\n") ?: "",
        label, null, label.lowercase(), tags or (if (bytes != null) 2 else 0), null, 0, info.lastChangedTimestamp, 0,
        0, 0, 0, null, info.longLabel?.toString(), info.rank, 0,
    )
    row.renderedIconBytes = bytes
    // Observers are told only after the insert has run.
    store.insert(row)
    ShortcutEvents.added(row)
    return row
}

/** A list item of one of an app's shortcuts (stored when it is not yet). */
fun ShortcutItem(iconLoader: IconLoader, data: ShortcutData): ShortcutItem {
    val manager = KoinJavaComponent.get<LauncherAppsManager>(LauncherAppsManager::class.java)
    // The serial identifies the profile both in the stored row and in the lookup of an existing
    // row by package, id and serial.
    val serial = manager.users.getSerialNumber(data.user)
    val icon = try {
        // A density of 0 asks LauncherApps for the default density. Any RuntimeException leaves
        // the icon null, so a new row is stored without an icon.
        manager.launcherApps.getShortcutIconDrawable(data.info, 0)
    } catch (e: RuntimeException) {
        null
    }
    return ShortcutTarget(iconLoader, storedRowOf(data.info, serial, icon))
}

/** A list item of one of an app's shortcuts, as the LauncherApps callback (ShortcutCallback) queries them. */
fun ShortcutItem(host: ShortcutHost, callback: ShortcutCallback, info: ShortcutInfo): ShortcutItem =
    ShortcutItem(KoinJavaComponent.get<IconLoader>(IconLoader::class.java), ShortcutData(info))

/**
 * The package the shortcut's launch intent goes to (its first intent's package or component),
 * null when the intent names none or the item is not an intent shortcut.
 */
val ShortcutItem.targetPackage: String?
    get() = (this as? ShortcutTarget)?.intents?.firstOrNull()?.let { it.`package` ?: it.component?.packageName }

/** The item's shortcut id (ShortcutTarget's), null for other shortcut items. */
val ShortcutItem.shortcutId: String?
    get() = (this as? ShortcutTarget)?.shortcutId
