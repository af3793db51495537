/*
 * Builds the forecast request URL from a configurable base address, runs it synchronously with
 * OkHttp and returns the body text or throws IOException.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.R
import java.io.IOException
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Client of the weather service: asks it for the forecast of one place over HTTP. The service's
 * address is the preference [KEY_URL], or the app's default address (R.string.weather_service_url)
 * when the preference is unset.
 */
class WeatherService(
    private val context: Context,
    private val prefs: SharedPreferences,
    val httpClient: OkHttpClient,
) {
    /**
     * Only a missing preference falls back to the resource address.
     */
    fun baseUrl(): String = prefs.getString(KEY_URL, null) ?: context.getString(R.string.weather_service_url)

    /**
     * Returns the JSON body of the forecast for [point], in metric or imperial units and in the
     * given language. Blocks: call it off the main thread.
     */
    @Throws(IOException::class)
    fun fetch(point: GeoPoint, metric: Boolean, language: String): String {
        // A base address with a path keeps it and gets "weather" appended; a base that is not a
        // valid HTTP URL makes toHttpUrl throw IllegalArgumentException, not IOException.
        // Coordinates are formatted with Locale.ROOT so the decimal mark is always a dot: 52.52
        // becomes 52.5200 even where the device locale writes a comma.
        val url = baseUrl().toHttpUrl().newBuilder()
            .addPathSegment("weather")
            .addQueryParameter("lat", String.format(Locale.ROOT, "%.4f", point.latitude))
            .addQueryParameter("lon", String.format(Locale.ROOT, "%.4f", point.longitude))
            .addQueryParameter("units", if (metric) "metric" else "imperial")
            .addQueryParameter("lang", language)
            .build()
        // execute blocks; use closes the response on every path, including the throws below.
        httpClient.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) {
                // Non-2xx codes such as 404 or 503 become an IOException carrying the code.
                throw IOException("Weather service answered ${response.code}")
            }
            return response.body?.string() ?: throw IOException("Weather service sent no body")
        }
    }

    companion object {
        const val KEY_URL = "dralalio.launcher.key.WEATHER_SERVICE_URL"
    }
}
