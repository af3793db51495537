package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/** The view of one batched notification: app icon, title and text. */
class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.icon_image_view)
    val titleView: TextView = view.findViewById(R.id.header_text_view)
    val textView: TextView = view.findViewById(R.id.content_text_view)
    var wrapper: ItemWrapper? = null

    fun bind(row: ItemWrapper) {
        wrapper = row
        val model = row.model
        val item = row.item
        iconView.setImageDrawable(
            try {
                item.context.packageManager.getApplicationIcon(item.getPackageName())
            } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
                null
            }
        )
        val title = model.title
        titleView.text = if (title.isNullOrEmpty()) model.label else "${model.label} • $title"
        textView.text = model.text
        textView.visibility = if (model.text.isEmpty()) View.GONE else View.VISIBLE
    }
}
