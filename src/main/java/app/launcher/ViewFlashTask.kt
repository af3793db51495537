/*
 * Waits 800 ms, hands the first view to Animations.flash, waits 300 ms more, then hands over the
 * second; cancelling the coroutine during a delay skips the rest.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.delay

class ViewFlashTask(private val firstView: View, private val secondView: View) {
    suspend fun play() {
        delay(800L)
        Animations.flash(firstView)
        delay(300L)
        Animations.flash(secondView)
    }
}
