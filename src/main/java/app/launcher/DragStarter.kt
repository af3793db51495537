/*
 * Turns the start and end of a row drag into TOUCH_BEGIN and TOUCH_END on the controller's
 * recreateRequests.
 */
package app.launcher

/** Reports the swipes of a pop-up's rows to the home activity's event flow as [TouchState]s. */
class DragStarter(private val controller: HomeActivityController) {

    /** A row started to move under the finger. */
    fun onDragStarted() {
        // The result of tryEmit is not checked.
        controller.recreateRequests.tryEmit(TouchState.TOUCH_BEGIN)
    }

    /** The row was let go. */
    fun onDragEnded() {
        controller.recreateRequests.tryEmit(TouchState.TOUCH_END)
    }
}
