/*
 * Coroutine wrapper around MediaPlayer that plays one raw resource and returns when playback
 * completes. Cancelling the coroutine stops the player if it is still playing.
 */
package app.launcher

import android.content.res.Resources
import android.media.MediaPlayer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Plays the raw sound resource on the player and suspends until it finished; cancelling stops it.
 */
suspend fun Resources.playRawResource(player: MediaPlayer, resId: Int) {
    // A resource without a file descriptor returns at once without touching the player.
    val file = openRawResourceFd(resId) ?: return
    // reset puts the player into its idle state, where a new data source may be set, whatever it
    // played before.
    player.reset()
    // The descriptor is closed as soon as the data source is set, which use guarantees even if
    // setDataSource throws.
    file.use { player.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
    // prepare is synchronous and runs in the caller's thread before playback begins.
    player.prepare()
    // The completion listener is set before start, so even a very short sound's completion is not
    // missed.
    suspendCancellableCoroutine { cont ->
        player.setOnCompletionListener { if (cont.isActive) cont.resume(Unit) }
        player.start()
        // On cancellation the player is stopped only while it is playing, since stop in other
        // states is not a valid MediaPlayer transition.
        cont.invokeOnCancellation { if (player.isPlaying) player.stop() }
    }
}
