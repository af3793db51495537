/*
 * Lets the user drag up to two handles on an overlay: one changes the home screen's top padding
 * and, when the current widget is a WidgetConfig, the other changes that widget's height. onTouch
 * moves the touched view directly while the finger is down. On release it passes the handle's
 * center and fling velocity to that handle's settleAt, which clamps the value, springs the view
 * there and stores the result. The widget handle is kept as an offset below the padding handle's
 * center, so moving or settling the padding handle also moves the widget handle. Closing calls
 * hide on each handle, which animates its controls out and later removes the root view.
 */
package app.launcher

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringForce
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogDismissView
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.launch

class ResizeDialog(host: DialogHost, model: DialogModel) : BaseDialog<DialogModel>(host, model), View.OnTouchListener {
    override val layoutResource = R.layout.resize_dialog

    /** The home screen the dialog resizes on. */
    val app: HomeScreen
        get() = settings

    /**
     * Distance between the finger's raw Y and the touched handle's top edge, captured on
     * ACTION_DOWN so a drag keeps the grab point under the finger.
     */
    var setStartPosition = 0f
    val scroller: HomeFeed = app.itemRepository.homeFeed
    val rootView: ViewGroup
    val paddingHandle: PaddingHandle
    val widgetHandle: WidgetHandle?
    var velocityTracker = VelocityTracker.obtain()
    val maxFlingVelocity: Float
    val maxTop: Int
    val handleHeight: Float
    val maxTranslationY: Float

    init {
        scroller.scrollToAtAGlance()
        rootView = container
        val dismissView = rootView.findViewById<DialogDismissView>(R.id.dismiss_view)
        // paddingHandle must be built before widgetHandle, because WidgetHandle reads
        // paddingHandle.bottomTop while it initializes.
        paddingHandle = PaddingHandle()
        val resources: Resources = rootView.resources
        handleHeight = resources.getDimension(R.dimen.material72)

        // Lowest allowed handle center: the screen height minus the larger bottom inset and half a
        // handle, e.g. 2000 - 96 - 72 = 1832 with a 144 px handle.
        maxTop = (padding.run {
            screenHeight - maxOf(insets.bottom, navInsets.bottom) - (handleHeight / 2f).toInt()
        })
        maxTranslationY = maxTop.toFloat()
        maxFlingVelocity = ViewConfiguration.get(app.context)
            .scaledMaximumFlingVelocity.toFloat()
        dismissView.setOnClickListener { model.dismiss(this) }

        val activeWidget = app.widgetManager.previewInfo.currentWidget()
        // Only a WidgetConfig gets a widget handle; otherwise widgetHandle stays null and every
        // widgetHandle?. call below is skipped.
        widgetHandle = when (activeWidget) {
            is WidgetConfig -> WidgetHandle(activeWidget)
            else -> null
        }
        widgetHandle?.handleView?.setOnClickListener { }
    }

    override fun onAttached(p: PaddingManager) {
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        paddingHandle.hide()
        widgetHandle?.hide()
        velocityTracker.recycle()
    }

    override fun onGlobalLayout() {
        super.onGlobalLayout()
        paddingHandle.onGlobalLayout()
        widgetHandle?.onGlobalLayout()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        velocityTracker.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setStartPosition = event.rawY - view.y
                // Any press stops the widget handle's spring. Pressing the padding handle also
                // hides the widget handle's buttons and gives it the stiffer dragSpring, so it
                // trails the drag closely.
                widgetHandle?.apply {
                    positionSpring.cancel()
                    if (view.id == R.id.resize_handle_padding) {
                        animateMoveButton(false)
                        animateUndoButton(false)
                        positionSpring.spring = dragSpring
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val translationY = event.rawY - setStartPosition
                // Clamps the top edge to 0..maxTranslationY - handleHeight; e.g. with 1832 and
                // 144, a raw 1750 becomes 1688 because 1750 + 144 exceeds 1832.
                view.y = when {
                    translationY <= 0 -> 0f
                    translationY + handleHeight > maxTranslationY -> maxTranslationY - handleHeight
                    else -> translationY
                }
                // While the padding handle moves, the widget handle's spring targets a top edge
                // that puts its center offset pixels below the padding handle's center. With no
                // widget handle, the event is consumed at once.
                if (view.id == R.id.resize_handle_padding) {
                    widgetHandle?.apply {
                        positionSpring.animateTo(
                            view.y + view.height / 2f + offset - handleView.height /
                                    2f
                        )
                    } ?: return true
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Units of 1000 give pixels per second, capped at the system's maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity)
                (when (view.id) {
                    R.id.resize_handle_padding -> paddingHandle
                    R.id.resize_handle_widget -> widgetHandle
                    else -> throw SwitchCaseException(view.id)
                }!!).settleAt((view.y + view.height / 2f).toInt(), velocityTracker.yVelocity)
                // Restores the buttons hidden on press; by default the undo button shows only for
                // a handle away from its top position.
                paddingHandle.animateUndoButton()
                widgetHandle?.animateUndoButton()
                paddingHandle.animateMoveButton(true)
                widgetHandle?.animateMoveButton(true)
            }

            else -> return false
        }
        return true
    }

    inner class PaddingHandle : HandleController(rootView.findViewById(R.id.resize_handle_padding)) {
        val minTop: Int
        val bottomTop: Int

        init {
            // minTop is where undo returns the handle. With weatherEnabled it is the raw top
            // padding minus the widget's spanY, clamped; otherwise it is the default top padding.
            minTop = padding.run {
                if (weatherEnabled) {
                    val offset = (app.widgetManager.previewInfo.currentWidget() as? WidgetConfig)?.config?.spanY ?: 0
                    clampTop(rawTopPadding - offset)
                } else {
                    defaultTopPadding
                }
            }
            // The clamped saved top padding, where onGlobalLayout places the handle.
            bottomTop = padding.run {
                clampTop(topPadding)
            }
        }

        override val topPosition get() = minTop
        override val bottomPosition get() = bottomTop

        override fun clampPosition(top: Int): Int {
            // Caps the clamped value so the widget below still fits above maxTop, but never below
            // minTopPadding; e.g. maxTop 1832 and offset 400 cap a clamped 1500 at 1432.
            val clampedTop = padding.clampTop(top)
            val maxWidgetOverlap = maxTop - (widgetHandle?.offset ?: 0)
            return minOf(clampedTop, maxOf(padding.minTopPadding, maxWidgetOverlap))
        }

        override fun settleAt(top: Int, velocity: Float): Int {
            val result = super.settleAt(top, velocity)
            // Keeps the widget handle's center offset pixels below the settled value, animating it
            // with zero velocity only when it is not already there.
            widgetHandle?.apply {
                currentPosition = offset + result
                val lastPosition = (handleView.y + (handleView.height / 2f)).toInt()
                if (currentPosition != lastPosition) {
                    animateToPosition(offset + result, 0f)
                }
            }
            padding.setTopPadding(result)
            return result
        }
    }

    inner class WidgetHandle(val widgetConfig: WidgetConfig) : HandleController(
        rootView.findViewById(R.id.resize_handle_widget)
    ) {
        val minHeight: Int? = widgetConfig.minSize

        /**
         * spanY is raised to one cell if at most one cell, to two cells if between one and two,
         * else kept; e.g. with a 100 px cell, 80 becomes 100, 150 becomes 200, 250 stays 250.
         */
        val maxHeight = (widgetConfig.config?.spanY!!).let {
            val cellHeight =
                padding.run {
                    context.readDimension(R.dimen
                        .widget_virtual_cell_height)
                }
            when {
                it > cellHeight -> if (it < cellHeight * 2) cellHeight * 2 else it
                else -> cellHeight
            }
        }
        /**
         * Twice the widget padding, counted once above and once below the widget.
         */
        val padding2 = (padding.run {
            context.readDimension(R.dimen.widget_padding)
        }) * 2
        /**
         * Distance from the padding handle's center to this handle's center; starts at minHeight
         * plus padding2 and is recomputed on each settle.
         */
        var offset = minHeight!! + padding2

        /**
         * Undo target: maxHeight plus padding2 below the padding handle's current position.
         */
        override val topPosition get() = paddingHandle.currentPosition + padding2 + maxHeight
        override val bottomPosition get() = bottomLimit

        val dragSpring = SpringForce(0f).apply {
            dampingRatio = 1f
            stiffness = 1800f
        }

        /**
         * Computed once at construction from the saved top padding and the initial offset, so
         * later settles do not change where onGlobalLayout places the handle.
         */
        val bottomLimit = paddingHandle.bottomTop + offset

        override fun clampPosition(top: Int): Int {
            // Keeps at least sizeLimits.minimumHeight between the edges, then limits to 0..maxTop;
            // e.g. center 500, top 600, padding2 32 and minimum 150 give 500 + 150 + 32 = 682.
            val handleCenter = paddingHandle.handleView.y + paddingHandle.handleView.height / 2f
            val handleBottom = handleCenter + ((top - handleCenter).toInt() - padding2)
                .coerceAtLeast(widgetConfig.sizeLimits.minimumHeight) + padding2
            return handleBottom.toInt().coerceIn(0, maxTop)
        }

        override fun settleAt(top: Int, velocity: Float): Int {
            val result = super.settleAt(top, velocity)
            // The new distance from the padding handle's center, minus padding2, becomes the
            // widget height.
            offset = result - (paddingHandle.handleView.y + (paddingHandle.handleView.height / 2f)).toInt()
            widgetConfig.setHeight(offset - padding2)

            // Only the first item equal to the feed's active widget is refreshed; with no active
            // widget nothing is notified.
            scroller.apply {
                val activeWidget = activeWidget ?: return result
                items.forEachIndexed { index, item ->
                    if (item == activeWidget) {
                        adapter.notifyItemChanged(index)
                        return result
                    }
                }
            }
            return result
        }

        override fun hide() {
            super.hide()
            // Applies the height in a coroutine only when widgetConfig.minSize no longer equals
            // the value captured at construction.
            if (minHeight != widgetConfig.minSize) app.launch {
                widgetConfig.applyHeight(app.widgetManager)
            }
        }
    }

    abstract inner class HandleController(val handleView: View) : ViewTreeObserver
    .OnGlobalLayoutListener, View.OnClickListener {
        val line = handleView.findViewById<View>(R.id.line)
        val moveButton = handleView.findViewById<View>(R.id.move_button)
        val undoButton = handleView.findViewById<View>(R.id.undo_button)
        val undoTouchTarget = handleView.findViewById<View>(R.id.undo_button_touch_target)

        val fastSpring = SpringForce(0f).apply {
            dampingRatio = 1f
            stiffness = 500f
        }
        val slowSpring = SpringForce(0f).apply {
            dampingRatio = 0.85f
            stiffness = 200f
        }

        // Drives the handle's Y property and never goes below 0.
        val positionSpring = SpringAnimator(handleView, DynamicAnimation.Y).apply {
            minValue = 0f
        }

        init {
            // Every handle forwards its touches to the dialog's onTouch, and its undo touch target
            // calls onClick.
            undoTouchTarget.setOnClickListener(this)
            handleView.setOnTouchListener(this@ResizeDialog)
        }

        abstract val topPosition: Int
        abstract val bottomPosition: Int
        // Center Y of the handle's last settled or laid-out position.
        var currentPosition = 0
        abstract fun clampPosition(top: Int): Int
        // Clamps and refreshes the undo button. It animates only if the view's center differs or a
        // fling velocity is present, then returns the clamped center.
        open fun settleAt(top: Int, velocity: Float): Int {
            currentPosition = clampPosition(top)
            animateUndoButton()
            val lastPosition = (handleView.y + (handleView.height / 2f)).toInt()
            if (currentPosition != lastPosition || velocity != 0f) {
                animateToPosition(currentPosition, velocity)
            }
            return currentPosition
        }

        fun animateToPosition(pos: Int, velocity: Float) {
            positionSpring.apply {
                // Positions are centers while the spring moves the top edge, so half the height is
                // subtracted; a negative result fails require with IllegalArgumentException.
                val targetPos = pos - handleView.height / 2f
                require(targetPos >= 0f) {
                    "Animating to negative position ${targetPos} = $pos-(${handleView.height})" +
                            " / 2f)"
                }
                // A fling uses the softer, less damped slowSpring with the fling's velocity; a
                // drop without velocity uses fastSpring.
                spring = if (velocity != 0f) slowSpring else fastSpring
                startVelocity = velocity
                animateTo(targetPos)
            }
        }

        var undoVisible = false
        var moveVisible = false

        // By default the undo button shows while the handle is away from its top position
        fun animateUndoButton(show: Boolean = currentPosition != topPosition): ViewPropertyAnimator? = undoButton.run {
            // Returns null when the button is already in the requested state, so callers' ?.
            // adjustments apply only to an animation actually started.
            if (undoVisible == show) return null
            undoVisible = show
            (if (show) Animations.overshoot else Animations.anticipate).let {
                val scale = if (show) 1f else 0f

                // The touch target switches at once, so a hidden undo button cannot be tapped
                // while it shrinks.
                undoTouchTarget.visibility = if (show) View.VISIBLE else View.GONE

                animate().apply {
                    scaleX(scale)
                    scaleY(scale)
                    startDelay = 0
                    duration = 200L
                    interpolator = it
                    rotation(if (show) 0f else -360f)
                }
            }
        }

        fun animateMoveButton(show: Boolean): ViewPropertyAnimator? = moveButton.run {
            if (moveVisible == show) return null
            moveVisible = show
            (if (show) Animations.overshoot else Animations.anticipate).let {
                val scale = if (show) 1f else 0f

                animate().apply {
                    scaleX(scale)
                    scaleY(scale)
                    startDelay = 0
                    duration = 200L
                    interpolator = it
                }
            }
        }

        // Undo: settles back at topPosition without velocity, unless the center is already there.
        override fun onClick(view: View) {
            val lastPosition = (handleView.y + (handleView.height / 2f)).toInt()
            if (lastPosition != topPosition) {
                settleAt(topPosition, 0f)
            }
        }

        override fun onGlobalLayout() {
            // Each layout pass resets the handle to bottomPosition, with its top edge half a
            // handle above it.
            currentPosition = bottomPosition
            handleView.y = bottomPosition - handleView.height / 2f
            line.apply {
                pivotX = x + width * 2f / 3f
            }.animate().apply {
                scaleX(1f)
                duration = 400L
                interpolator = Animations.overshoot
            }
            animateMoveButton(true)
            // When it animates, the undo button starts 100 ms after the line.
            animateUndoButton()?.startDelay = 100L
        }

        open fun hide() {
            line.animate().apply {
                scaleX(0f)
                duration = 200L
                interpolator = Animations.anticipate
            }
            animateUndoButton(false)?.duration = 100L
            animateMoveButton(false)?.apply {
                duration = 100L
                startDelay = 140L
                interpolator = Animations.anticipate
            }
            // Removal is posted after 250 ms, after the 200 ms line animation and the 140 + 100 ms
            // move button animation end.
            host.dialogContainer.postDelayed(DismissRunnable(this@ResizeDialog), 250L)
        }
    }

    class DismissRunnable(val dialog: ResizeDialog) : Runnable {
        override fun run() {
            try {
                dialog.host.dialogContainer.removeView(dialog.rootView)
            } catch (e: RuntimeException) {
                e.report()
            }
        }
    }
}

private fun android.content.Context.readDimension(res: Int): Int = CommonUtils.readDimension(this, res)
