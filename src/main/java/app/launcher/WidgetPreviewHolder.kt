/*
 * Shows a picker row for one widget. The name is set at once, and the preview is loaded on an IO
 * coroutine from the provider list of the widget's user profile. The preview is put into the image
 * only if the view still shows this item.
 */
package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Row of the widget picker showing one widget of a provider app: its name and preview image
 * (home_tile_widget_preview, view type 16). A tap hands the row to [onPick].
 */
class WidgetPreviewHolder(
    appContext: AppContext,
    @JvmField val item: ListItem,
    @JvmField val onPick: (WidgetPreviewHolder) -> Unit,
    @JvmField val settings: Any?,
) : OptionItem(appContext, 16, item.key.hash().toLong()) {

    override fun bindViewHolder(holder: TileViewHolder) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.header_text_view)?.text = item.name
        val image = view.findViewById<ImageView>(R.id.large_image_view) ?: return
        // Clearing first keeps a recycled view from showing the previous item's preview while this
        // one loads, and the tag records which item the view now belongs to.
        image.setImageDrawable(null)
        image.setTag(R.id.large_image_view, item)
        val widget = item as? WidgetConfig ?: return
        val provider = widget.sizeCalculator.provider ?: return
        host.launch {
            val preview = withContext(Dispatchers.IO) {
                val info: AppWidgetProviderInfo? = widget.host.let {
                    android.appwidget.AppWidgetManager.getInstance(context)
                        .getInstalledProvidersForProfile(widget.changeItem.user)
                        .firstOrNull { it.provider == provider }
                }
                // The preview image falls back to the provider icon; if no installed provider
                // matches, both are null and the image stays empty.
                info?.loadPreviewImage(context, 0) ?: info?.loadIcon(context, 0)
            }
            // This is an identity check on the tag: if the view was rebound to another item during
            // the load, the late result is dropped.
            if (image.getTag(R.id.large_image_view) === item) image.setImageDrawable(preview)
        }
    }

    override fun onItemClick(holder: TileViewHolder, view: View) {
        onPick(this)
    }
}
