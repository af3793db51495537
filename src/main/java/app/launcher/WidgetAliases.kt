package app.launcher

/** A widget tile of the home list: the widget item the launcher stores ([WidgetConfig]). */
typealias WidgetTile = WidgetConfig

/** The widget item of a feed under the name the feed code reads it by. */
typealias WidgetItem = WidgetConfig
