/*
 * Adapts a Callable to the two-argument shape of a coroutine block. invoke ignores the scope and
 * the continuation and calls the callable synchronously on the calling thread, returning its
 * result or throwing what it throws.
 */
package app.launcher

import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The block of a dispatched database call: it runs the callable and returns its result. */
class CallableBlock(
    private val callable: Callable<*>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? = callable.call()
}
