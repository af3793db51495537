package app.launcher

import android.content.Context

/**
 * Stands in for a widget's view while the widget host is not listening; the host keeps it, and it
 * shows the widget once the host starts listening and updates arrive.
 */
class PlaceholderWidgetHostView(context: Context) : WidgetHostView(context)
