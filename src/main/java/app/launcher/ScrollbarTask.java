/*
 * A Runnable that moves the scrollbar handle one step per run. It posts itself again on the
 * controller's handler until the handle settles or a touch takes over.
 */
package app.launcher;

/**
 * Posted when the scrollbar is let go (ScrollbarController.onRelease): the handle eases back to its
 * resting place, one step a frame, until it is there.
 */
public final class ScrollbarTask implements Runnable {
    /** Delay between two steps, about one frame. */
    private static final long FRAME_DELAY = 16L;

    public final ScrollbarController controller;
    /** The kind of task, as the controller gives it. */
    public final int kind;

    public ScrollbarTask(ScrollbarController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A new touch takes the handle over.
        if (controller.isActive) {
            return;
        }
        float before = controller.targetHandleTop;
        controller.animateHandle(true);
        // Stops once the handle is at rest, or when a step no longer moves it.
        if (Math.abs(controller.targetHandleTop - controller.handleTop) > 0.5f
                && Math.abs(controller.targetHandleTop - before) > 0.01f) {
            // Re-posts this same object, so each task keeps one chain. Example: target 200 and
            // handle 199.7 differ by 0.3, so no further step is posted.
            controller.handler.postDelayed(this, FRAME_DELAY);
        }
    }
}
