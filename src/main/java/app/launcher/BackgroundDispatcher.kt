/*
 * Exposes Dispatchers.Default as a static field, so Java code shares the one dispatcher instance.
 */
package app.launcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher background work of the notification rows (text layout) runs on. */
object BackgroundDispatcher {
    @JvmField
    val shared: CoroutineDispatcher = Dispatchers.Default
}
