/*
 * Names WidgetConfig as LauncherWidget and gives every ToolbarPage member a default, so a page
 * overrides only what it changes. By default there is no search bar, no icon and no tint, and a
 * removed widget is ignored.
 */
package app.launcher

import android.graphics.drawable.Drawable

/** A widget of the launcher under the name the pages use: the same class as [WidgetConfig]. */
typealias LauncherWidget = WidgetConfig

/**
 * A page's side of the search bar over the lists (whether it shows, its icon, whether the page's
 * background is tinted behind it) and of the widgets taken off the screen.
 */
interface ToolbarPage {
    fun isShowSearchBar(): Boolean = false

    fun getSearchIcon(): Drawable? = null

    fun isTintBackground(): Boolean = false

    fun onWidgetRemoved(widget: LauncherWidget) {}
}
