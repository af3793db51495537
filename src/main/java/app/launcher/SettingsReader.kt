/*
 * Looks up a remote setting by key and returns it as a nullable Long.
 */
package app.launcher

/** Remote settings by key: numbers such as dates. */
interface SettingsReader {
    fun readColor(key: String): Long?
}
