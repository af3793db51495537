package app.launcher

/** How large an icon view is drawn relative to the app icon size. */
enum class IconSize { SMALL, NORMAL, BIG, JUMBO }
