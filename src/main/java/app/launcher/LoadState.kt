package app.launcher

/**
 * The loading state of a list shown to the user: what was loaded and the error that stopped it;
 * both null when nothing was found.
 */
class LoadState(@JvmField val value: Any?, @JvmField val error: Throwable?)
