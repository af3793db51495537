/*
 * Serializes requests with kotlinx.serialization, sends them through the OkHttp client on the
 * calling thread, and turns every failure into a ServerConnectionException subtype. post decodes
 * the text that postJson returns, and postJson builds the request that execute runs. requestJwt
 * goes through this same client. isOffline and awaitConnection read the system's connectivity
 * state.
 */
package app.launcher

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import dralalio.launcher.util.HttpException
import dralalio.launcher.util.PVException
import dralalio.launcher.util.InvalidServerResponse
import dralalio.launcher.util.ServerConnectionException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * The app's client of its servers: JSON requests over OkHttp. Calls block, so they are made off
 * the main thread. Failures are ServerConnectionExceptions: an HttpException for an unexpected
 * status, an InvalidServerResponse for an unreadable body, a retryable one when the server could
 * not be reached.
 */
class HttpClient(private val context: Context, private val okHttp: OkHttpClient) {
    /**
     * Unknown keys in a response are skipped instead of failing the decode, so the server may add
     * fields without breaking the decoding here.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Throws(ServerConnectionException::class)
    fun <Req, Resp> post(
        url: String,
        body: Req,
        requestSerializer: SerializationStrategy<Req>,
        responseSerializer: DeserializationStrategy<Resp>,
        retry: Boolean = false,
    ): Resp {
        val text = postJson(url, body, requestSerializer, retry)
        // kotlinx.serialization throws SerializationException for a body that doesn't match the
        // serializer, and may throw IllegalArgumentException for malformed input; both become
        // InvalidServerResponse.
        return try {
            json.decodeFromString(responseSerializer, text)
        } catch (e: SerializationException) {
            throw InvalidServerResponse(e, null, 2)
        } catch (e: IllegalArgumentException) {
            throw InvalidServerResponse(e, null, 2)
        }
    }

    /** Posts the body as JSON and returns the response body. */
    @Throws(ServerConnectionException::class)
    fun <Req> postJson(url: String, body: Req, requestSerializer: SerializationStrategy<Req>, retry: Boolean): String {
        val request = Request.Builder()
            .url(url)
            .post(json.encodeToString(requestSerializer, body).toRequestBody(JSON))
            .build()
        // The identity parser returns the body text as it is. Because the error parser returns
        // null, any non-success status ends in HttpException.
        return execute(request, { it }, { null })
    }

    /**
     * Runs the request. A successful body goes through parser; the body of a failed one through
     * errorParser, which may throw its own error (otherwise an HttpException is thrown).
     */
    @Throws(ServerConnectionException::class)
    fun <T> execute(req: Request, parser: (String) -> T, errorParser: (String) -> Nothing?): T {
        val response = try {
            // Runs synchronously on the calling thread. Any I/O failure before a response arrives
            // becomes a ServerConnectionException marked true, whose message names only the host.
            okHttp.newCall(req).execute()
        } catch (e: IOException) {
            throw ServerConnectionException(true, e, "Server not reachable: ${req.url.host}")
        }
        // use closes the response and its body on every exit, including the throws below.
        response.use {
            val text = try {
                // A response without a body reads as an empty string, so the parsers never receive
                // null.
                it.body?.string() ?: ""
            } catch (e: IOException) {
                throw ServerConnectionException(true, e, "Server response broken off")
            }
            if (!it.isSuccessful) {
                // The error parser sees the body first and may throw a more specific error. If it
                // returns instead, the status code and message go into an HttpException.
                errorParser(text)
                throw HttpException(it.code, it.message)
            }
            return parser(text)
        }
    }

    /**
     * Asks the licence server for a licence token of the purchase, bound to this device. Null when
     * the server refuses the purchase (HTTP 401); PVException for other failures.
     */
    @Throws(PVException::class)
    fun requestJwt(purchase: Purchase2, previousToken: String?, verificationContext: VerificationContext): String? {
        // Only whether a previous token exists is logged, never the token itself.
        AppLogger.d("requestJwt: previous token held: ${previousToken != null}")
        // The config carries the app's package name plus the public key and device id from the
        // verification context; the device id is also passed to the token request on its own.
        val config = LoginConfig(context.packageName, verificationContext.publicKey, verificationContext.deviceId)
        return ResultMessages.requestLoginToken(this, purchase, verificationContext.deviceId, config)
    }

    /** A network with internet access is available. */
    val isConnected: Boolean get() = !isOffline()

    fun isOffline(): Boolean {
        // Every check that can't be made counts as offline: no connectivity service, no active
        // network, or no capabilities for that network.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return true
        // Example: an active network that lacks NET_CAPABILITY_INTERNET reports offline even
        // though it is connected.
        return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** The system's connectivity service, where NetworkAvailableCallback is registered. */
    fun context(): ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)

    /** Returns once a network is available. */
    suspend fun awaitConnection() {
        // When already online, returns at once without registering a callback.
        if (!isOffline()) return
        suspendCancellableCoroutine<Unit> { continuation ->
            val callback = NetworkAvailableCallback(this, null, continuation)
            // The cancellation handler is set before registering. Unregistering a callback that is
            // no longer registered throws IllegalArgumentException, which is ignored here.
            continuation.invokeOnCancellation {
                try {
                    context().unregisterNetworkCallback(callback)
                } catch (e: IllegalArgumentException) {
                    // already unregistered
                }
            }
            // The continuation is not resumed in this function. It goes to
            // NetworkAvailableCallback, or the wait ends through cancellation.
            context().registerDefaultNetworkCallback(callback)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** The call with its default arguments, as Java code makes it; mask bit 16 takes retry's default. */
        @JvmStatic
        @Throws(ServerConnectionException::class)
        fun <Req, Resp> post(
            client: HttpClient,
            url: String,
            body: Req,
            requestSerializer: SerializationStrategy<Req>,
            responseSerializer: DeserializationStrategy<Resp>,
            retry: Boolean,
            mask: Int,
            marker: Any?,
        ): Resp = client.post(url, body, requestSerializer, responseSerializer, if (mask and 16 != 0) false else retry)
    }
}
