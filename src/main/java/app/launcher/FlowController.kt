/*
 * Wraps a BillingClient as its state listener. connect starts a connection unless the client is
 * ready or one is pending, and a successful setup resets the back-off and launches onConnected in
 * scope. A disconnect schedules reconnect, which waits the current delay and then calls connect.
 */
package app.launcher

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps the billing client connected: connects on creation, runs onConnected after each successful
 * setup, and reconnects after a lost service with a growing delay (1 s, doubled up to a minute).
 */
class FlowController(
    private val scope: CoroutineScope,
    private val client: BillingClient,
    private val analytics: AnalyticsManager,
    private val onConnected: suspend () -> Unit,
) : BillingClientStateListener {
    @Volatile
    private var connecting = false
    private var retryDelay = INITIAL_DELAY

    /**
     * Sits after the field initializers, which run in textual order; placed above them, connecting
     * = false would overwrite the true set by connect.
     */
    init {
        connect()
    }

    fun connect() {
        if (client.isReady || connecting) return
        connecting = true
        client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        connecting = false
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            retryDelay = INITIAL_DELAY
            scope.launch { onConnected() }
        } else {
            // A failed setup schedules no retry; the next attempt comes from reportNotReady or a
            // disconnect.
            AppLogger.d("billing setup failed: ${result.responseCode} ${result.debugMessage}")
        }
    }

    override fun onBillingServiceDisconnected() {
        connecting = false
        reconnect()
    }

    /** Connects again after the current delay. */
    fun reconnect() {
        // The wait is taken before doubling: 1, 2, 4, 8, 16 and 32 s, then 60 s from the seventh
        // retry on.
        val wait = retryDelay
        retryDelay = (retryDelay * 2).coerceAtMost(MAX_DELAY)
        scope.launch {
            delay(wait)
            connect()
        }
    }

    /** A caller found the client not ready: a connection is started unless one is under way. */
    fun reportNotReady() {
        connect()
    }

    private companion object {
        const val INITIAL_DELAY = 1000L
        const val MAX_DELAY = 60_000L
    }
}
