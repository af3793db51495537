package app.launcher

/**
 * How large an icon view is drawn relative to the app icon size. HeaderIconViewHolder passes the
 * ordinal: 1 for the one-line tiles of the home list and 2 for the look preview, whose icons
 * follow the icon size setting; 3 for the pop-up tiles.
 */
enum class IconSize { NORMAL, SMALL, BIG, JUMBO }
