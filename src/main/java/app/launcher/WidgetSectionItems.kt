/*
 * Gives Kotlin callers of the widget section factories for toolbar rows and menu rows, with named
 * and defaulted arguments. Each factory forwards to the full constructor, adding a mask built from
 * which optional arguments stayed null. For example, ToolbarItem given only text passes 16 or 64,
 * which is 80, and DrawableMenuItem given neither title nor icon passes 4 or 16, which is 20. The
 * click actions share the four-argument callback type the rows keep as extraAction. Both picker
 * actions open the same picker with the section's widget store.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat

/*
 * The rows and actions of the widget section of a page (WidgetSection): Kotlin forms of the menu
 * rows with named arguments, and the click actions of the section's rows.
 */

/** The drawable of a resource in this context's theme, or null for resource 0. */
fun Context.getDrawableCompat(id: Int): Drawable? = if (id == 0) null else ContextCompat.getDrawable(this, id)

/**
 * A toolbar row: its text ([text], else string [id]), its icon ([drawable], else drawable
 * [iconId]), the action a tap runs, the section [header] it is listed under at [headerVisibility],
 * enabled ([stretch]).
 */
fun ToolbarItem(
    appContext: HomeScreen,
    id: Int,
    text: String? = null,
    iconId: Int = 0,
    drawable: Drawable? = null,
    extraAction: Function4<DrawableMenuItem, View, OptionItem?, Bundle?, Unit>? = null,
    header: ActionSource? = null,
    headerVisibility: Int = 0,
    stretch: Boolean = false,
): ToolbarItem = ToolbarItem(
    appContext, id, text, iconId, drawable, extraAction, header, headerVisibility, stretch,
    (if (text == null) 4 else 0) or (if (drawable == null) 16 else 0) or (if (header == null) 64 else 0),
)

/**
 * A menu row: its title ([title], else string [titleRes]), its icon ([icon], else drawable
 * [iconId]), the action a tap runs, at [viewType] (the row's position key).
 */
fun DrawableMenuItem(
    callback: IconContext,
    titleRes: Int,
    title: String? = null,
    iconId: Int = 0,
    icon: Drawable? = null,
    extraAction: Function4<DrawableMenuItem, View, OptionItem?, Bundle?, Unit>? = null,
    viewType: Int = 0,
    tintable: Boolean = false,
    checkable: Boolean = false,
): DrawableMenuItem = DrawableMenuItem(
    callback, titleRes, title, iconId, icon, extraAction, viewType, tintable, checkable,
    (if (title == null) 4 else 0) or (if (icon == null) 16 else 0),
)

/** The click of the "no widget" row: nothing beyond the section's toggle of the row. */
object NoOpAction : (DrawableMenuItem, View, OptionItem?, Bundle?) -> Unit {
    // The body is empty, and as an object it has a single instance that every no-op row shares.
    override fun invoke(item: DrawableMenuItem, view: View, option: OptionItem?, extras: Bundle?) {}
}

/** "Select widget": opens the widget picker for the section's place. */
class SelectWidgetAction(
    private val homeScreen: HomeScreen,
    private val section: WidgetSection,
) : (DrawableMenuItem, View, OptionItem?, Bundle?) -> Unit {
    override fun invoke(item: DrawableMenuItem, view: View, option: OptionItem?, extras: Bundle?) {
        // Only the home screen and the section's widget store reach the picker; the tapped row,
        // its view, the option and the extras are not used.
        WidgetPreviewItem.show(homeScreen, section.widgetStore)
    }
}

/** "More widgets": the section lists a few widgets; the picker lists every widget for the place. */
class MoreWidgetsAction(
    private val homeScreen: HomeScreen,
    private val section: WidgetSection,
) : (DrawableMenuItem, View, OptionItem?, Bundle?) -> Unit {
    override fun invoke(item: DrawableMenuItem, view: View, option: OptionItem?, extras: Bundle?) {
        // This is the same call as SelectWidgetAction, so the picker opens with the identical
        // store either way.
        WidgetPreviewItem.show(homeScreen, section.widgetStore)
    }
}

/** An extra row a widget section lists. */
typealias SectionEntry = OptionItem
