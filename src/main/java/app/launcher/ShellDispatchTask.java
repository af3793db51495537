/*
 * Delivers a built shell to a listener when run on the listener's executor.
 */
package app.launcher;

/** Hands a built shell to its listener on the listener's executor (kind 1). */
public final class ShellDispatchTask implements Runnable {
    public final ResourceHelper.Listener listener;
    public final ShellResult shell;
    public final int kind;

    public ShellDispatchTask(ResourceHelper.Listener listener, ShellResult shell, int kind) {
        this.listener = listener;
        this.shell = shell;
        this.kind = kind;
    }

    /**
     * The listener must implement ShellListenerAdapter, or the cast throws ClassCastException.
     */
    @Override
    public void run() {
        ((ShellListenerAdapter) listener).accept(shell);
    }
}
