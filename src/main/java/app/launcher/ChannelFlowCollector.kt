/*
 * Collects a channel-backed flow by producing its elements in the given scope through the flow's
 * own collect step, then emitting everything received into the supplied collector.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.internal.ChannelFlow

class ChannelFlowCollector(
    val value: SuspendCollector<Any>,
    val channelFlow: ChannelFlow<Any>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The producer reuses the flow's own context and overflow policy.
        val context = channelFlow.context
        val capacity = channelFlow.capacity
        // an optional channel capacity is produced as a buffered one
        val produceCapacity = if (capacity == -3) -2 else capacity
        emitAll<Any>(
            value, ChannelFlowBuilder.produceImpl(
                scope, context, produceCapacity, channelFlow.onBufferOverflow, 3, null,
                ChannelFlowCollectSuspend(channelFlow, null)
            ), true
        )
    }
}
