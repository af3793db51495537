/*
 * A widget host view with two links, one to the widget's stored item and one to the tile holder
 * displaying it; both are null until their users set them.
 */
package app.launcher

import android.appwidget.AppWidgetHostView
import android.content.Context

/** The view of a launcher widget, remembering the widget item and the tile holder showing it. */
open class WidgetHostView(context: Context) : AppWidgetHostView(context) {

    var widgetItemInfo: WidgetConfig? = null

    var widgetViewHolder: WidgetTileHolder? = null

    /** Drops the widget's content and shows the provider's loading view until the next update. */
    fun reset() {
        updateAppWidget(null)
    }
}
