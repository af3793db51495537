/*
 * Equality and hashing cover package, label, version and requiresPro, because a data class
 * compares only its constructor properties. key and name just copy packageName.
 */
package app.launcher

/**
 * One entry of the icon pack picker: an installed icon pack (package, label, version) or a
 * built-in/special entry ("~dots~", "~none~", "~reset~", "~more~", "~divider~"). The built-in dots
 * pack needs Pro.
 */
data class IconHumanInfo(
    @JvmField val packageName: String,
    @JvmField val label: String,
    @JvmField val version: Long = 0L,
    @JvmField val requiresPro: Boolean = false,
) {
    /** The package name, under the names the picker's callers read it by. */
    @JvmField
    val key: String = packageName

    @JvmField
    val name: String = packageName
}
