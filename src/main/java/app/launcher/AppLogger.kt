/*
 * Thin static wrapper over Timber: every method forwards one call, and the three fields are other
 * names for the same object.
 */
package app.launcher

import timber.log.Timber

/**
 * The app's log: every message goes to Timber, which writes it only where a tree is planted.
 * Java code reaches it through INSTANCE or its other names (shared, DEFAULT, logger).
 */
object AppLogger {
    @JvmField val shared: AppLogger = this
    @JvmField val DEFAULT: AppLogger = this
    @JvmField val logger: AppLogger = this

    /**
     * Only d takes format arguments, which Timber applies to the message. The one-argument methods
     * pass no arguments, so their message is used as written.
     */
    @JvmStatic fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic fun debug(message: String) = Timber.d(message)

    @JvmStatic fun log(message: String) = Timber.d(message)

    @JvmStatic fun info(message: String) = Timber.i(message)

    @JvmStatic fun warn(message: String) = Timber.w(message)

    @JvmStatic fun e(message: String) = Timber.e(message)

    @JvmStatic fun logError(throwable: Throwable) = Timber.e(throwable)
}
