/*
 * Forwards purchase-code debug messages unchanged to AppLogger.d, callable from Java as a static.
 */
package app.launcher

/** Debug messages of the purchase code. */
object DebugLog {
    @JvmStatic
    fun log(message: String) {
        AppLogger.d(message)
    }
}
