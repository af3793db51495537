package app.launcher

/** The options sheet of a list item, where the widget and shortcut jobs are started from. */
typealias WidgetHost = AppOptionsSheet
