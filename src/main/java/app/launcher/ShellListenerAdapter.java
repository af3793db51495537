/*
 * The listener type a built shell is handed to.
 */
package app.launcher;

/** Receives a built shell (TaskRunnable kind 5). */
public interface ShellListenerAdapter extends ResourceHelper.Listener {
    void accept(ShellResult shell);
}
