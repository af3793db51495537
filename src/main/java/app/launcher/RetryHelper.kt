/*
 * A suspending retry loop. Non-recoverable BRExceptions and every other exception propagate at
 * once; recoverable ones wait, then the block runs again.
 */
package app.launcher

import dralalio.launcher.util.BRException
import kotlinx.coroutines.delay

/** Runs a billing call again after failures the store may get past, with a growing pause. */
object RetryHelper {
    private const val FIRST_DELAY = 1000L
    private const val MAX_DELAY = 60_000L

    /** Repeats the block until it returns; a failure that is not recoverable is thrown. */
    suspend fun withRetry(block: suspend () -> Unit) {
        var wait = FIRST_DELAY
        while (true) {
            try {
                block()
                return
            } catch (e: BRException) {
                if (!e.isRecoverable) throw e
            }
            delay(wait)
            // The waits run 1, 2, 4, 8, 16 and 32 s, then 60 s every time after that, since 64 s
            // is capped.
            wait = (wait * 2).coerceAtMost(MAX_DELAY)
        }
    }
}
