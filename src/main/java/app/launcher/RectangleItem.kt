package app.launcher

/** A row of an app's pop-up list (notifications, shortcuts, options). */
typealias RectangleItem = OptionItem
