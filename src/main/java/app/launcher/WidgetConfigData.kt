/*
 * A plain record of one stored widget, with two values worked out on each read: the provider's
 * package, parsed from sizeData, and the provider's user profile, looked up by the serial in
 * itemId. When sizeData yields no provider, packageName is empty.
 */
package app.launcher

/**
 * The stored record of a widget on the launcher: what [WidgetConfig] is built from and written
 * back as. [itemId] is the serial number of the user profile the widget's provider runs in,
 * [key] the widget item's id, [sizeData] the provider and height (see [SizeCalculator]), [order]
 * the kind of the item's key (1, a widget), [widgetId] the app widget id, [title] and [label] the
 * item's name and sort key; the rest are the layout settings of the widget.
 */
class WidgetConfigData(
    @JvmField val itemId: Int,
    @JvmField val key: Int,
    @JvmField val sizeData: String,
    @JvmField val order: Int,
    @JvmField val widgetId: Long,
    @JvmField val minWidth: Int,
    @JvmField val title: String,
    @JvmField val label: String,
    @JvmField val widthPercent: Int,
    @JvmField val horizontalMarginDp: Int,
    @JvmField val alignment: Int,
    @JvmField val flags: Int,
) {
    /** The package of the widget's provider. */
    val packageName: String
        get() = SizeCalculator.parse(sizeData).first?.packageName ?: ""

    /** The user profile of the widget's provider; the launcher's own when that profile is gone. */
    val user: android.os.UserHandle
        get() = org.koin.java.KoinJavaComponent.get<LauncherServices>(LauncherServices::class.java)
            .userForSerial(itemId.toLong()) ?: android.os.Process.myUserHandle()

    /**
     * Shows only the key, widget id, size data and flags, leaving out the layout settings.
     */
    override fun toString() = "WidgetConfigData($key, widget $widgetId, $sizeData, flags $flags)"
}
