/*
 * Lets companion objects log through AppLogger with a message lambda. It also offers
 * ErrorReporter's reporting as an object and a top-level property, always with a null message.
 */
package app.launcher

/**
 * Base of the companion objects that log for their class: the message is built only when the
 * log is written (AppLogger).
 */
open class CompanionLogger {
    fun log(message: () -> String) {
        AppLogger.log(message())
    }
}

/** The app's error reporting (ErrorReporter), as the LauncherApps callback reaches it. */
object ErrorReporters {
    fun report(error: Throwable) = ErrorReporter.report(error, null)
}

val errorReporters: ErrorReporters get() = ErrorReporters
