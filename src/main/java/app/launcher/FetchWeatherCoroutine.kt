package app.launcher

/**
 * Fetches weather for one point; the attempt count has no effect on the call.
 */
internal object FetchWeatherCoroutine {

  // The attempt number handed in by the caller is not used.
  @Suppress("UNUSED_PARAMETER")
  suspend operator fun invoke(receiver: WeatherLoader, location: GeoPoint, attempt: Int) =
    receiver.run { location.fetchWeather() }
}
