/*
 * Small listener classes, each holding a ReplyBoxController, route the pop-up's events into it:
 * sending replies, resizing a widget, swiping notifications away, opening item details, and the
 * open and close animations. The reveal listener makes the root visible, and only at its end lets
 * later box moves animate. The dismiss end action hides the root and resets the views, so the next
 * opening starts from full size with no adapter.
 */
package app.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/*
 * The listeners of an app's pop-up (ReplyBoxController).
 */

/** Clicks of the pop-up's buttons: [kind] 0 sends the typed reply, 1 keeps the widget's new height. */
internal class ReplyClickListener(private val controller: ReplyBoxController, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0 takes the widget path.
        when (kind) {
            0 -> controller.sendReply(controller.replyInput.text)
            else -> {
                // Without a widget tile the click does nothing, and the pop-up stays open.
                val widget = controller.viewModel.widgetTile ?: return
                // Stored on the screen's scope: closing the pop-up cancels the controller's own.
                controller.settings.launch { widget.applyHeight(controller.widgetManager) }
                // close runs right after launch, while applyHeight may still be running on the
                // screen's scope.
                controller.close()
            }
        }
    }
}

/**
 * Passes the pending reply to [function]. Equal to every other wrapper of the same function, so a
 * new wrapper removes the observer an earlier one added; [site] (where it was made) is ignored.
 */
internal class ReplyObserver(private val function: (ReplyAction?) -> Unit, private val site: Int) : Observer<ReplyAction?> {
    override fun onChanged(value: ReplyAction?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean = other is ReplyObserver && other.function == function

    override fun hashCode(): Int = function.hashCode()
}

/** Passes whether the pop-up's notifications can be cleared to [function]; equal as [ReplyObserver]. */
internal class VisibilityObserver(private val function: (Boolean) -> Unit, private val site: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        function(value)
    }

    override fun equals(other: Any?): Boolean = other is VisibilityObserver && other.function == function

    override fun hashCode(): Int = function.hashCode()
}

/** The resize slider of a pop-up widget: the widget takes the height at once; done stores it. */
internal class SliderChangeListener(
    private val controller: ReplyBoxController,
    private val widget: WidgetConfig,
) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Values set from code are ignored, so placing the slider at the widget's current height
        // doesn't resize it.
        if (!fromUser) return
        // The height is truncated: 120.7 becomes 120.
        widget.setHeight(value.toInt())
        controller.viewModel.refreshItems()
    }
}

/** A long press on the pop-up's title opens the details of its item. */
internal class LabelLongClickListener(
    private val item: ListItem,
    private val controller: ReplyBoxController,
    private val site: Int,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // The pop-up is closed before the details open; returning true consumes the press, so no
        // click follows.
        controller.close()
        controller.dialogs.showForItem(item, false)
        return true
    }
}

/**
 * Swipes on the pop-up's rows: a clearable notification row swiped sideways is dismissed; rows
 * don't move. While a row is swiped the [dragStarter] reports it. The Java form of the defaults:
 * bit 4 of [mask] takes no drag directions, bit 8 both horizontal swipe directions.
 */
internal class ReorderTouchCallback(
    private val adapter: PopupItemAdapter,
    private val dragStarter: DragStarter,
    dragDirs: Int,
    swipeDirs: Int,
    mask: Int,
) : ItemTouchHelper.SimpleCallback(
    if (mask and 4 != 0) 0 else dragDirs,
    if (mask and 8 != 0) ItemTouchHelper.START or ItemTouchHelper.END else swipeDirs,
), KoinComponent {

    /**
     * Rows that aren't clearable notifications report no directions, so only those can be swiped
     * away.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val row = adapter.getRow(viewHolder.bindingAdapterPosition)
        return if (row is FeedRow && row.notification.clearable) super.getSwipeDirs(recyclerView, viewHolder) else 0
    }

    /**
     * Returning false means no drag ever reorders rows.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // A position without a FeedRow ends the swipe without dismissing anything.
        val row = adapter.getRow(viewHolder.bindingAdapterPosition) as? FeedRow ?: return
        row.notification.dismiss(get<NotificationDotsController>())
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only the swipe state reports a start; a drag selection doesn't.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) dragStarter.onDragStarted()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // clearView runs whenever a selected row is released, including a cancelled swipe, so
        // onDragEnded follows each reported start.
        dragStarter.onDragEnded()
    }
}

/** The keyboard's send key sends the typed reply. */
internal class ReplyEditorActionListener(private val controller: ReplyBoxController) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: android.view.KeyEvent?): Boolean {
        // Other actions return false, so the editor's default handling runs.
        if (actionId != EditorInfo.IME_ACTION_SEND) return false
        controller.sendReply(view.text)
        return true
    }
}

/** The pop-up's title casts a shadow over the rows while they are scrolled. */
internal class ScrollChangeListener(private val controller: ReplyBoxController) : View.OnScrollChangeListener {
    override fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The shadow is set on the title's parent; without a View parent nothing changes.
        val header = controller.headerText.parent as? View ?: return
        // canScrollVertically(-1) is true once the rows are scrolled away from the top.
        val scrolled = view.canScrollVertically(-1)
        // 4 dp in pixels: with density 2.75 the elevation is 11 px; back at the top it is 0.
        header.translationZ = if (scrolled) 4 * view.resources.displayMetrics.density else 0f
    }
}

/** The reveal of the pop-up: shows it when it starts; later moves of the box are animated. */
internal class RevealAnimatorListener(private val controller: ReplyBoxController) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        // The root is shown only when the reveal begins, not when the animator is created or
        // posted.
        controller.rootView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        // Box moves animate only after the first reveal has finished.
        controller.animateMove = true
    }
}

/** Posted work of the pop-up: [kind] 7 starts the animator [target], 6 places the box again. */
internal class AnimatorRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kinds other than 7 treat the target as the controller; a mismatched target throws
            // ClassCastException.
            7 -> (target as Animator).start()
            else -> (target as ReplyBoxController).positionReplyBox()
        }
    }
}

/** End of the closing animation: the pop-up's views are hidden and reset for the next pop-up. */
internal class ReplyDismissEndAction(private val controller: ReplyBoxController, private val site: Int) : Runnable {
    override fun run() {
        controller.rootView.visibility = View.GONE
        controller.replyContainer.apply {
            // Scale and alpha go back to 1, so the next opening starts from full size and opacity.
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
        }
        // Dropping the adapter detaches the rows, and bound is set to false for the next pop-up.
        controller.recyclerView.adapter = null
        controller.binding.bound = false
    }
}

/** The reply field hides the keyboard when it loses the focus. */
internal object ReplyFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Only a focus loss hides the keyboard; gaining focus leaves it as it is.
        if (hasFocus) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * The pop-up opened on the item: it counts as opened without an option, recorded as
 * LaunchEvents.onLaunched records such an open (the time of the open).
 */
internal fun ListItem.select() {
    // Only lastModified changes: it takes the current time in milliseconds.
    lastModified = System.currentTimeMillis()
}
