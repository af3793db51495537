/*
 * Forwards each value received from a channel to a flow collector until the channel closes,
 * rethrowing any close cause. When consume is true, it then passes the channel and any failure to
 * a cleanup call.
 */
package app.launcher

import app.launcher.HDbxx59vFy1MVdqs1
import app.launcher.NBpLK1ci9a
import app.launcher.n8FLfyITiuQH3pcBtXeq2
import app.launcher.tYVpZxYuf7FbrqxMeI1
import app.launcher.wRiubxYLFmwjUY7J

suspend fun <T> emitAll(flowCollector: wRiubxYLFmwjUY7J<T>, channel: tYVpZxYuf7FbrqxMeI1<T>, consume: Boolean) {
    // Values must not reach a collector that has already failed
    if (flowCollector is n8FLfyITiuQH3pcBtXeq2) throw NullPointerException()
    var cause: Throwable? = null
    try {
        while (true) {
            // A closed result rethrows its cause if it has one and otherwise ends normally. A
            // failed result throws, and any other result is emitted.
            val result = channel.yfMJIjrrWiMuYfRKc().G2RoPnR6mjwPxMnS; if (result is NBpLK1ci9a.aKMxbK95ERL1aCR) { result.G2RoPnR6mjwPxMnS?.let { throw it }; return } else if (result is NBpLK1ci9a.J3pJVJc2Tgeor) { throw IllegalStateException("Trying to call 'getOrThrow' on a failed channel result: " + result) } else { @Suppress("UNCHECKED_CAST") flowCollector.YQ56KqvXSpiiXbbiVpE(result as T) }
        }
    } catch (th2: Throwable) { cause = th2; throw th2 } finally { if (consume) HDbxx59vFy1MVdqs1.WrATj7P2Dc64e2lM4fkqjY3w5(channel, cause) }
}
