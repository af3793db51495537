/*
 * Gives each task of a FrameScheduler one call per display frame with a single uptime reading
 * shared by all of them, and drops every task whose onFrame returns true.
 */
package app.launcher;

import android.os.SystemClock;
import android.view.Choreographer;

// Runs the host's pending frame tasks and posts itself again while any remain.
public final class FrameCallbackDispatcher implements Choreographer.FrameCallback {
    public final FrameScheduler host;

    public FrameCallbackDispatcher(FrameScheduler host) {
        this.host = host;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        FrameScheduler host = this.host;
        // Uses uptime in milliseconds rather than the frame time argument.
        long uptimeMillis = SystemClock.uptimeMillis();
        FrameScheduler.TaskList taskList = host.taskList;
        // The size is read once, so tasks appended during the pass first run on the next frame.
        int size = taskList.tasks.size();
        for (int i = 0; i < size; i++) {
            FrameScheduler.FrameTask task = taskList.tasks.get(i);
            boolean finished = false;
            if (task != null && task.onFrame(uptimeMillis)) {
                finished = true;
            }
            if (finished) {
                // Clear finished tasks now and compact the list after the pass.
                taskList.tasks.set(i, null);
                taskList.hasRemovals = true;
            }
        }
        if (taskList.hasRemovals) {
            // Compacts from the end so that removing a slot does not shift indices still to be
            // checked.
            for (int i2 = taskList.tasks.size() - 1; -1 < i2; i2--) {
                if (taskList.tasks.get(i2) == null) {
                    taskList.tasks.remove(i2);
                }
            }
            taskList.hasRemovals = false;
        }
        // With no tasks left nothing is posted, so the frame loop stops here.
        if (!taskList.tasks.isEmpty()) {
            ((Choreographer) host.choreographer.getValue()).postFrameCallback(host.frameCallback);
        }
    }
}
