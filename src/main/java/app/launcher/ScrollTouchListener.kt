/*
 * Touch listener on the home RecyclerView. Events over empty space feed a GestureDetector whose
 * double tap locks the screen. The scrollbar takes the touch only when it is shown, has sections,
 * and the press starts in its track. From then on isActive marks the drag: moves go to follow(),
 * and up or cancel hands over to onRelease.
 */
package app.launcher

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.scrollbar.ScrollbarView
import org.koin.java.KoinJavaComponent

/**
 * Touches on the home list that land on its alphabet scrollbar: a press in the scrollbar's
 * gesture area takes the section under the finger, follows the finger while it moves (the poll
 * loop of the controller scrolls the list to the section) and lets go on release. A double tap on
 * the list's empty area is the lock-screen action.
 */
class ScrollTouchListener(context: Context, private val scrollbarView: ScrollbarView) : View.OnTouchListener {

    private val doubleTap = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent) =
            KoinJavaComponent.get<LockScreenController>(LockScreenController::class.java).lockScreen()
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The detector is fed before the scrollbar checks and whatever they return, so the double
        // tap works even with the scrollbar hidden.
        if ((view as RecyclerView).findChildViewUnder(event.x, event.y) == null) doubleTap.onTouchEvent(event)
        val controller = scrollbarView.controller ?: return false
        // With no sections, follow() would divide by a count of zero and coerceIn(0, -1) would
        // throw, so this check has to come first.
        if (!scrollbarView.scrollbarShown || controller.sections.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press on the sections' strip, outside the system's gesture area at the bottom.
                if (!controller.trackRect.contains(event.x, event.y) || controller.gestureRect.contains(event.x, event.y)) return false
                controller.isActive = true
                // The handle follows the finger fully, pushed out of the track, and the sections
                // near the finger make way.
                controller.releaseAnimator.cancel()
                controller.animationFactor = 1f
                controller.bounceDamping = 1f
                controller.animatedOffset = controller.pressedOffset
                follow(controller, event.y)
                controller.updateAnimationState()
                // The callback is removed before posting, so a new press never leaves two poll
                // loops running.
                controller.handler.removeCallbacks(controller.pollRunnable)
                controller.handler.post(controller.pollRunnable)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!controller.isActive) return false
                follow(controller, event.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!controller.isActive) return false
                controller.onRelease(event.actionMasked == MotionEvent.ACTION_CANCEL)
                return true
            }
        }
        // Other actions, such as a second finger, are consumed only during a drag.
        return controller.isActive
    }

    /** Takes the section under y and moves the handle there. */
    private fun follow(controller: ScrollbarController, y: Float) {
        controller.touchY = y
        val track = controller.trackRect
        val count = controller.sections.size
        // Example: a track with top 100 and height 1000 holding 20 sections gives bands of 50 px.
        // y 375 gives 275 / 50 = 5.5, so index 5. Above the track the quotient is negative, below
        // it exceeds 19, and coerceIn clamps these to the first and last section.
        val index = ((y - track.top) / (track.height() / count)).toInt().coerceIn(0, count - 1)
        // Within the same band the section stays, but the handle still follows the finger.
        if (index != controller.touchedSectionIndex) {
            controller.touchedSectionIndex = index
            controller.setCurrentSection(controller.sections[index])
        }
        controller.animateHandle(true)
        controller.layoutHandle()
    }
}
