/*
 * Plays a raw resource on this MediaPlayer from the IO dispatcher and suspends until playback
 * completes. If loading throws IllegalStateException, it reports the error, resets the player and
 * resumes. If cancelled, it stops and resets the player.
 */
package app.launcher

import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

internal suspend fun MediaPlayer.playRawResource(resources: Resources, resId: Int) = withContext(Dispatchers.IO) {
    suspendCancellableCoroutine<Unit> { continuation ->
        reset()
        // Playback starts only once asynchronous preparation finishes.
        setOnPreparedListener { start() }
        setOnCompletionListener {
            reset()
            continuation.resume(Unit)
        }
        continuation.invokeOnCancellation {
            stop()
            reset()
        }
        try {
            resources.openRawResourceFd(resId).use {
                // The AssetFileDescriptor overload of setDataSource needs API 24; older versions
                // pass the descriptor, offset and length instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setDataSource(it)
                } else {
                    setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            }
            prepareAsync()
        } catch (t: IllegalStateException) {
            t.reportError("MediaPlayer playback failed")
            reset()
            continuation.resume(Unit)
        }
    }
}
