/*
 * Exposes asExecutor as a static Java method; each task given to the executor is dispatched by
 * that dispatcher.
 */
package app.launcher

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asExecutor

/** Bridges coroutine dispatchers to APIs that take an Executor. */
object ExecutorUtils {
    @JvmStatic
    fun toExecutor(dispatcher: CoroutineDispatcher): Executor = dispatcher.asExecutor()
}
