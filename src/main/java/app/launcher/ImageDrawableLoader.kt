package app.launcher

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

internal suspend fun loadItemIcon(
    itemInfo: ShortcutTarget,
    context: View,
    imageView: AppCompatImageView
) {
    // The icon loads in this suspend call before the view is updated.
    val iconDrawable = itemInfo.loadIcon(context = context.context)
    imageView.setImageDrawable(iconDrawable)
}
