@file:JvmName("ErrorReporterKt")

package app.launcher

/** Reports an error the app survives (ErrorReporter). */
fun Throwable.report(message: String? = null) = ErrorReporter.report(this, message)

/** Reports an error the app survives (ErrorReporter). */
fun Throwable.reportError(message: String?) = ErrorReporter.reportError(this, message)
