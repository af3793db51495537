package app.launcher

/** Reports an error the app survives (see [ErrorReporter]). */
fun report(error: Throwable) = ErrorReporter.report(error, null)

/** Reports an error the app survives, with an optional note. */
fun reportError(error: Throwable, message: String? = null) = ErrorReporter.report(error, message)

/** Reports an error the app survives. */
fun reportException(error: Throwable) = ErrorReporter.report(error, null)

/** Logs an error that needs no report. */
fun Throwable.logError() = AppLogger.logError(this)

/** Logs the message, formatted with the arguments. */
fun String.logInfo(vararg args: Any?) = AppLogger.info(format(*args))

/** Logs an error that needs no report. */
@JvmName("logErrorOf")
fun logError(error: Throwable) = AppLogger.logError(error)

/** Logs an error and reports it (see [CommonUtils.logException]); the message is a note to it. */
fun logException(error: Throwable, message: String? = null) = ErrorReporter.report(error, message)

/** Reports an error the app survives, with an optional note. */
fun trackException(error: Throwable, message: String? = null) = ErrorReporter.report(error, message)

/** Reports this error; the context is the one the failure happened in. */
fun Throwable.reportError(context: android.content.Context?) = ErrorReporter.report(this, null)

// Throwable.report(message) is in ErrorReporterExt.kt (a second one here conflicted with it).
