/*
 * Draws one filled bar whose length is the content width times share times
 * animationState.progress. The share setter clamps the value and redraws. show makes the view
 * visible and resets progress to 0 so the bar starts empty. It then starts a 600 ms decelerating
 * animator from 0 to 1, whose updates go to AnimationUpdateListener.
 */
package dralalio.launcher.stream

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.launcher.AnimationUpdateListener

/**
 * The results of a vote: a bar filled to the share of the votes, grown from empty when the
 * results are shown.
 */
class VoteResultsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** How far the bar has grown, 0 to 1. */
    class AnimationState {
        var progress: Float = 0f
    }

    val animationState = AnimationState()

    /** The share of the votes, 0 to 1. */
    var share: Float = 0f
        set(value) {
            // Out-of-range shares are clamped: 1.4 draws a full bar and -0.2 draws none.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var barColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: 200 px of content width, share 0.25 and progress 0.5 give a bar 25 px long,
        // starting at the left padding.
        val width = (width - paddingLeft - paddingRight) * share * animationState.progress
        // A zero share or an unstarted animation draws nothing at all.
        if (width <= 0f) return
        canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + width,
            (height - paddingBottom).toFloat(), paint)
    }

    companion object {
        /** Shows the results, growing the bar over 600 ms; clicked is the view that asked for them. */
        @JvmStatic
        fun show(results: VoteResultsView, clicked: View?) {
            results.visibility = VISIBLE
            results.animationState.progress = 0f
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 600L
                interpolator = DecelerateInterpolator()
                addUpdateListener(AnimationUpdateListener(results, 0))
            }.start()
        }
    }
}
