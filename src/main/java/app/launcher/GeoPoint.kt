package app.launcher

/** A place on earth in decimal degrees. */
data class GeoPoint(val latitude: Float, val longitude: Float)
