package app.launcher

import dralalio.launcher.backend.model.common.WeatherForecast

/**
 * A forecast fetched for [location] at [fetchTime] (epoch milliseconds), with temperatures in
 * metric units when [metric] is set.
 */
class Weather(
    @JvmField val forecast: WeatherForecast,
    @JvmField val fetchTime: Long,
    @JvmField val location: GeoPoint,
    @JvmField val metric: Boolean,
)
