/*
 * Runs the target's optional loader with the image view's context and stores the drawable on the
 * target, then, depending on the list's loadState, marks it loaded or shows it.
 */
package app.launcher

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class DrawableLoader(
    private val target: SheetList.SelectableItem<Any>,
    private val imageView: ImageView,
    private val items: SheetList<Any>,
) {

    suspend fun load(scope: CoroutineScope) {
        val drawable = target.loader?.invoke(imageView.context)
        target.drawable = drawable

        // State 2 returns before touching the view, and marks the item loaded even when the
        // drawable is null.
        if (items.loadState == 2) {
            target.loaded = true
            return
        }

        if (scope.isActive) {
            imageView.setImageDrawable(target.drawable)
        }

        if (items.loadState == 3) {
            imageView.alpha = 0f
            Animations.fadeIn(imageView, 200L)
        }
    }
}
