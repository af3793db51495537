/*
 * Runnable that forwards every run to ScrollbarController.poll, so each time it is posted it runs
 * one poll. The kind is stored for the controller and is not read here.
 */
package app.launcher;

/**
 * The scrollbar's poll loop (ScrollbarController.pollRunnable): each run scrolls the list to the
 * touched section and re-arms itself while a section is selected.
 */
public final class PollTask implements Runnable {
    public final ScrollbarController controller;
    /** The kind of task, as the controller gives it. */
    public final int kind;

    public PollTask(ScrollbarController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        controller.poll();
    }
}
