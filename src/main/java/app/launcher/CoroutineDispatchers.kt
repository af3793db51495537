/*
 * Names the two dispatchers used across the app; each getter returns the shared kotlinx IO or Main
 * instance on every read.
 */
package app.launcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers work is put on: background for blocking reads and writes. */
object CoroutineDispatchers {
    val background: CoroutineDispatcher get() = Dispatchers.IO
    val main: CoroutineDispatcher get() = Dispatchers.Main
}
