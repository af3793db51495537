/*
 * Counts the users of an event loop in one Long, with unconfined uses weighted far above regular
 * ones, and runs queued tasks one at a time from a FIFO queue that is created on first use.
 * Bringing the count down to zero or below calls shutdown only if shutdownRequested is set.
 */
package app.launcher

import kotlinx.coroutines.CoroutineDispatcher

internal abstract class EventLoop : CoroutineDispatcher() {
    var shutdownRequested = false
    var useCount = 0L

    var taskQueue: ArrayQueue<Task<*>>? = null

    open fun shutdown() {}

    val unconfinedLoopActive: Boolean
        get() = useCount >= useCountDelta(unconfined = true)

    /**
     * One unconfined use adds 0x100000000 and a regular use adds 1, so unconfinedLoopActive holds
     * once any unconfined use is counted.
     */
    fun useCountDelta(unconfined: Boolean) = if (unconfined) 0x100000000L else 1L

    fun incrementUseCount(unconfined: Boolean = false) {
        useCount += useCountDelta(unconfined)
        if (!unconfined) shutdownRequested = true
    }

    fun decrementUseCount(unconfined: Boolean = false) {
        useCount -= useCountDelta(unconfined)
        if (useCount > 0) return
        if (shutdownRequested) shutdown()
    }

    fun enqueue(task: Task<*>) {
        val queue = taskQueue ?: ArrayQueue<Task<*>>().also { taskQueue = it }
        queue.addLast(task)
    }

    open val nextTime: Long
        get() = if (processNextTask()) 0 else Long.MAX_VALUE

    fun processNextTask(): Boolean {
        // runs the oldest queued task, if there is one
        return taskQueue?.removeFirstOrNull()?.run() != null
    }
    companion object {
        const val NONE = 0
    }
}
