/*
 * LaunchEntity holds one logged open. LaunchedItems converts keys to and from the text stored in
 * the log and resolves a key to a live list item, looking first among installed apps and then
 * among items the item registry still references.
 */
package app.launcher

import org.koin.java.KoinJavaComponent
import java.lang.ref.WeakReference

/**
 * One open of a list item in the launch log ([LaunchDao]): when it started, how long it lasted
 * (0 when not known at the open), the row id (0 for a new row), the item's key and where it was
 * opened from (bits: the page, 16 an action row, 32 a shortcut row, 64 a usage tip).
 */
class LaunchEntity(
    @JvmField val startTime: Long,
    @JvmField val duration: Long,
    @JvmField val id: Int,
    @JvmField val appKey: AppKey,
    @JvmField val source: Int,
)

/** Finds the list item of a key in the launch log: an installed app, or an item shown before. */
object LaunchedItems {
    /** The key as the launch log's app column holds it. */
    @JvmStatic
    fun keyText(key: AppKey): String = key.hash().toString()

    /** The key of an app column value; null for a value that is no key. */
    @JvmStatic
    fun keyOf(text: String): AppKey? {
        val packed = text.toIntOrNull() ?: return null
        // The low 24 bits give the first AppKey argument and the bits above them give the second;
        // "16777217" (1 shl 24 plus 1) yields AppKey(1, 1), and "abc" yields null.
        return AppKey(packed and 0xFFFFFF, packed ushr 24)
    }

    @JvmStatic
    fun find(key: AppKey): ListItem? {
        // Only keys of type 0 are looked up among installed apps; other types go straight to the
        // registry.
        if (key.type == 0) {
            KoinJavaComponent.get<AppRepository>(AppRepository::class.java).findItem(key)?.let { return it }
        }
        val registry = KoinJavaComponent.get<ItemRegistry>(ItemRegistry::class.java)
        // Entries whose object has been collected give null and are skipped; the first live item
        // with an equal key wins, or the result is null when none matches.
        return registry.items.asSequence()
            .mapNotNull { (it as WeakReference<*>).get() as? ListItem }
            .firstOrNull { it.key == key }
    }

    @JvmStatic
    fun find(text: String): ListItem? = keyOf(text)?.let { find(it) }
}
