/*
 * Fills a dialog's preview view with an item's label and icon each time it is invoked with the
 * dialog controller and the view.
 */
package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Fills the shortcut preview content of a dialog: the shortcut's icon and label.
 */
class ShortcutPreviewBinder(private val item: ListItem) : (SheetDialogController, View) -> Unit {
    override fun invoke(scope: SheetDialogController, view: View) {
        view.findViewById<TextView>(R.id.content_text_view).text = item.name
        val iconView = view.findViewById<ImageView>(R.id.icon_image_view)
        val cached = item.cachedIcon
        // The label is always set at once. When a cached icon exists, it is shown without starting
        // any coroutine.
        if (cached != null) {
            iconView.setImageDrawable(cached)
            return
        }
        // The icon is loaded off the main thread by the item and set once it is there.
        ((scope as Any) as? CoroutineScope ?: MainScope()).launch {
            iconView.setImageDrawable(item.loadIcon(view.context))
        }
    }
}
