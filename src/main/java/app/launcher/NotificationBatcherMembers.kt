package app.launcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher the batcher partitions the active notifications on. Its comments say this work
 * runs off the main dispatcher; it queries the notification service, so it runs on the IO
 * dispatcher.
 */
val Dispatchers.YQ56KqvXSpiiXbbiVpE: CoroutineDispatcher
    get() = Dispatchers.IO
