package app.launcher

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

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

/**
 * The coroutine body that loads a shortcut item's icon into an image view (see loadItemIcon), for
 * callers that launch it as a block.
 */
class ImageDrawableLoader(
    private val item: ShortcutItem,
    private val view: View,
    private val imageView: AppCompatImageView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val block: suspend () -> Unit = { loadItemIcon(item as ShortcutTarget, view, imageView) }
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }
}
