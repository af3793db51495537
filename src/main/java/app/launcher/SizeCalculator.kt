/*
 * Holds a widget's provider and stored height, which are parsed from and written back to a
 * "provider|height" string. Equality ignores the height.
 */
package app.launcher

import android.content.ComponentName

/**
 * The provider and the stored height of a widget: [provider] is the widget's AppWidgetProvider
 * component in the app [app], [heightDp] the height the user gave it (0 until resized). Two
 * widgets of the same provider in the same profile have equal calculators.
 */
class SizeCalculator(@JvmField val app: ChangeItem, sizeData: String) {

    @JvmField
    val provider: ComponentName?

    @JvmField
    var heightDp: Int

    init {
        // A malformed string never throws. "com.a/.W|120" gives the component and 120, "|0" gives
        // no provider, and a missing or non-numeric height gives 0.
        val (component, height) = parse(sizeData)
        provider = component
        heightDp = height
    }

    /** The form stored in WidgetConfigData.sizeData. */
    fun serialize(): String = serialize(provider, heightDp)

    /**
     * Height is left out, so a resized widget still equals the others of its provider and profile.
     * hashCode uses the same two values.
     */
    override fun equals(other: Any?): Boolean =
        other is SizeCalculator && other.provider == provider && other.app.user == app.user

    override fun hashCode(): Int = (provider?.hashCode() ?: 0) * 31 + (app.user?.hashCode() ?: 0)

    override fun toString() = "SizeCalculator(${provider?.flattenToShortString()}, ${heightDp}dp)"

    companion object {
        @JvmStatic
        fun serialize(provider: ComponentName?, heightDp: Int): String =
            (provider?.flattenToString() ?: "") + "|" + heightDp

        @JvmStatic
        fun parse(sizeData: String): Pair<ComponentName?, Int> {
            val parts = sizeData.split('|')
            val component = parts.getOrNull(0)?.takeIf { it.isNotEmpty() }?.let { ComponentName.unflattenFromString(it) }
            val height = parts.getOrNull(1)?.toIntOrNull() ?: 0
            return component to height
        }
    }
}
