/*
 * Two singleton events, so receivers can compare them by identity or use an exhaustive when over
 * the sealed class.
 */
package app.launcher

/**
 * A row of an app's pop-up is being swiped ([TOUCH_BEGIN]) or was let go ([TOUCH_END]); sent
 * through HomeActivityController.recreateRequests, so the pop-up's list keeps its parents from
 * taking the gesture while it runs.
 */
sealed class TouchState : HomeEvent() {
    object TOUCH_BEGIN : TouchState()

    object TOUCH_END : TouchState()
}
