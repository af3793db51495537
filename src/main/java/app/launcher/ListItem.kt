/*
 * The abstract base for launcher list entries. It takes its context, dialog launcher, settings and
 * item registry from Koin when it is built. The icon is built once on the IO dispatcher through
 * the subclass's buildIcon and then cached. Equality and hashing rely on the key alone, while
 * serial tells apart separate instances. The companion's comparators order items, and
 * comparatorFor picks one from a stored preference.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import dralalio.launcher.R
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

abstract class ListItem(
    @JvmField val parent: ItemContext,
    @JvmField val changeItem: ChangeItem,
    @JvmField val key: AppKey,
    @JvmField val name: String,
    @JvmField val sortKey: String,
    @JvmField val position: Int = 0,
    @JvmField val label: ActionSource,
    @JvmField val rank: Int = 0,
): KoinComponent {
    /**
     * Set by loadIcon on its first completed call, and returned directly by later calls.
     */
    @JvmField var cachedIcon: Drawable? = null
    @JvmField var lastModified: Long = 0L
    @JvmField val context: Context = get()
    @JvmField val repository: DialogLauncher = get()
    @JvmField val settings: SettingsController = get()
    @JvmField val registry: ItemRegistry = get()

    /**
     * Taken from a counter shared by every ListItem, so each instance gets its own value in
     * creation order, even when two instances share a key.
     */
    @JvmField val serial: Int = run { idCounter.getAndIncrement() }

    abstract fun buildIcon(context: Context): Drawable?

    suspend fun loadIcon(context: Context): Drawable {
        cachedIcon?.let { return it }

        val icon = withContext(Dispatchers.IO) {
            // When buildIcon returns null, a fully transparent ColorDrawable(0) takes its place.
            // The caller always gets a non-null Drawable, and because the fallback is also cached,
            // buildIcon is not called again.
            buildIcon(context) ?: ColorDrawable(0)
        }

        cachedIcon = icon

        // Registration happens only on the call that fills the cache, because cached calls return
        // early. The weak reference keeps the registry from holding the item alive.
        if (shouldRegister()) registry.items.add(WeakReference(this))

        return icon
    }

    /**
     * Shows a dialog titled with the item's name, with its icon loaded lazily through loadIcon and
     * the key argument as the message. Returns true only for a POSITIVE result.
     */
    suspend fun confirmAction(index: Int, key: String): Boolean {
        val msg = repository.awaitDialogResult(false, {
            setTitle(name)
            setSmallImageLoader(false) {
                loadIcon(context)
            }
            setMessage(key, false)
            setPositiveButtonRes(R.string.button_okay)
            setNegativeButtonRes(R.string.button_cancel, null)
        })

        return msg == DialogResult.POSITIVE
    }

    open fun shouldRegister(): Boolean = false

    open fun isSelectable(): Boolean = true
    open fun isPinnable(): Boolean = true
    open fun isFolder(): Boolean = false
    open fun isDraggable(): Boolean = false

    open fun isHidden(): Boolean = false

    open fun isEditable(): Boolean = false

    open fun isAllowed(): Boolean = true

    /** Whether the item's row may be swiped (e.g. to remove it). */
    open fun isEnabledForSwipe(): Boolean = false

    /** Called before the item is put into a feed. */
    open fun prepare() {}
    /**
     * Only ShortcutItem subclasses are persistable by default, and validated rejects any item that
     * isn't.
     */
    open fun isPersistable(): Boolean = this is ShortcutItem

    abstract fun onAction(
        host: HomeScreen,
        view: View? = null,
        settings: ClickInfo? = null,
        options: Bundle? = Animations.makeBundle(view),
    )

    open fun onLayoutChanged(hotseat: HomeScreen, activity: Rect, options: Bundle) {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ListItem) return false

        // Two separate instances with equal keys count as equal, so use hasSameSerial to tell them
        // apart.
        return key == other.key
    }

    override fun hashCode(): Int {
        // Built from the key alone, which keeps it consistent with equals.
        return key.hash()
    }

    open fun isShortcut(): Boolean {
        return this is ShortcutItem
    }

    open fun onDetached(hotseat: HomeScreen) {
        // Subclasses that can be detached must override this, or it throws.
        throw UnsupportedOperationException()
    }

    override fun toString(): String {
        return "$name($key)"
    }

    /**
     * Returns true if the items reference the same object in the memory.
     */
    fun hasSameSerial(other: ListItem): Boolean {
        return serial == other.serial
    }

    fun validated(): ListItem {
        // check throws IllegalStateException. subId must be non-zero and fit in 24 bits:
        // 0x01000000 ushr 24 is 1 and fails, and a negative value fails because ushr shifts its
        // sign bit down.
        check(key.subId != 0) { "SubId of $key is 0" }
        check(key.subId ushr 24 == 0) { "SubId of $key exceeds bit range" }
        // type must fit in 8 bits, so 256 ushr 8 is 1 and fails.
        check(key.type ushr 8 == 0) { "Type of $key type exceeds bit range" }
        check(isPersistable()) { "$this is not persistable because isPersistable is false." }
        return this
    }

    companion object {
        private val idCounter = AtomicInteger()

        @JvmField val smartComparator = object: Comparator<ListItem> {
            // The position map is read once, when the companion object is initialised.
            val positions = SortOrder.positionMap()

            override fun compare(a: ListItem, b: ListItem): Int {
                // Higher rank comes first, because b's rank is subtracted from a's.
                val ranks = b.rank - a.rank

                if (ranks != 0) return ranks

                val posA = positions[a.changeItem.id]
                val posB = positions[b.changeItem.id]
                // Items without a known position are sorted last
                val position = (posA ?: Int.MAX_VALUE) - (posB ?: Int.MAX_VALUE)

                if (position != 0) return position

                if (a is ShortcutItem && b is ShortcutItem) {
                    val typeA = a.isTypeOneOrTwo
                    val typeB = b.isTypeOneOrTwo
                    // Boolean order puts false before true.
                    val order = typeA.compareTo(typeB)

                    if (order != 0) return order

                    // A higher status code sorts first.
                    val enabled = b.getStatusCode().compareTo(a.getStatusCode())

                    if (enabled != 0) return enabled
                }

                val keys = a.sortKey.compareTo(b.sortKey)

                if (keys != 0) return keys

                // When all else ties, the higher subId comes first.
                return b.key.subId - a.key.subId
            }
        }

        val labelSmartComparator = object: Comparator<ListItem> {
            override fun compare(a: ListItem, b: ListItem): Int {
                // Items are grouped by label first, then ordered by smartComparator inside each
                // group.
                val labels = a.label.compareTo(b.label)

                if (labels != 0) return labels

                return smartComparator.compare(a, b)
            }
        }

        val labelComparator = object: Comparator<ListItem> {
            override fun compare(a: ListItem, b: ListItem): Int {
                val labels = a.label.compareTo(b.label)

                if (labels != 0) return labels

                val keys = a.sortKey.compareTo(b.sortKey)

                if (keys != 0) return keys

                return b.key.subId - a.key.subId
            }
        }

        fun comparatorFor(preferences: SharedPreferences): Comparator<ListItem> {
            // A missing preference counts as true, which selects the label-then-smart ordering.
            return if (preferences.getBoolean("dralalio.launcher.key.SMART_SORT", true)) {
                labelSmartComparator
            } else {
                labelComparator
            }
        }
    }
}
