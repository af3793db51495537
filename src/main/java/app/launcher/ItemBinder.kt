/*
 * Keeps the page the home screen shows and its floating button in step. Binding a page remembers
 * it and shows or hides the button according to the page's FabController.Callback. Binding a
 * button stores it and tints its background with the scheme's primary color. The companion gives
 * an animation's start and end colors between two schemes. A page bound while no button is stored
 * is only remembered, so its visibility applies only on the next bind of a page after a button has
 * been bound.
 */
package app.launcher

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Binds the page that shows to the screen's floating button: the button follows the page (shown,
 * hidden) and the colors of the theme.
 */
class ItemBinder {
    /** The page bound last. */
    var page: SwipeableListItem? = null
        /**
         * Only bind(page) writes it, so outside code cannot desynchronize it from the button's
         * visibility.
         */
        private set

    /** The floating button, while the home activity shows it. */
    var button: FloatingActionButton? = null

    /** The state of the home screen's search (SearchController starts and ends it). */
    val searchState = androidx.lifecycle.MutableLiveData(SearchState(false))

    /** Binds the page: the button shows only when the page has one. */
    fun bind(page: SwipeableListItem) {
        this.page = page
        val fab = button ?: return
        val callback = page as? FabController.Callback
        // A page that isn't a FabController.Callback gets View.GONE, and so does a callback whose
        // button is not visible or is hidden, so the button then takes no layout space.
        fab.visibility = if (callback != null && callback.isFabVisible() && !callback.isFabHidden()) View.VISIBLE else View.GONE
    }

    /** Colors the button with the scheme: the primary color behind (LargeFabTinter tints its icon). */
    fun bind(fab: FloatingActionButton?, scheme: ColorScheme) {
        button = fab
        if (fab == null) return
        fab.backgroundTintList = ColorStateList.valueOf(scheme.primary)
    }

    companion object {
        /**
         * The button's colors going from the source's scheme to the target's: the start and end
         * background colors, or null when the source has no scheme.
         */
        @JvmStatic
        fun provideSharedValue(source: SourceHolder, target: ColorScheme, context: Context): Pair<Int, Int>? {
            val from = source.scheme ?: return null
            // The source's primary color comes first, e.g. a scheme change from blue to red yields
            // (blue, red).
            return Pair(from.primary, target.primary)
        }
    }
}

/** Holds the color scheme a color animation starts from. */
class SourceHolder(@JvmField var scheme: ColorScheme?)
