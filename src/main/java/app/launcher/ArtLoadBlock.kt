/*
 * Runs in the caller's scope. The icon is fetched on the scope's dispatcher and decoded on the IO
 * dispatcher, and the result is then stored and bound back on the scope's dispatcher. A missing
 * icon, or a decode that throws a RuntimeException, gives null, and the holder then gets the
 * item's default art. Clearing loadArtAsync records that the load has finished.
 */
package app.launcher

import android.graphics.drawable.Drawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the artwork of a media tile from its notification's large icon off the main thread, then
 * shows it in the holder; the item keeps it, so later binds show it at once.
 */
object ArtLoadBlock {

    @JvmStatic
    fun start(scope: CoroutineScope, item: MediaControlsItem, holder: WidgetHolder): Job = scope.launch {
        val icon = item.adapter.notification.getLargeIcon()
        val art: Drawable? = withContext(Dispatchers.IO) {
            try {
                icon?.loadDrawable(item.context)
            } catch (e: RuntimeException) {
                null
            }
        }
        item.albumArt = art
        item.loadArtAsync = false
        holder.bindArt(art ?: item.getDefaultArt(), true)
    }
}
