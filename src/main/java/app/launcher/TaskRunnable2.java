/*
 * Runnable that, when run, passes the index it captured to applyIndex on its settings state, so
 * the call can be posted to run later.
 */
package app.launcher;

public final class TaskRunnable2 implements Runnable {

    public final SettingsScreen.SettingsState state;
    public final int index;

    public TaskRunnable2(SettingsScreen.SettingsState state, int index) {
        this.state = state;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        state.applyIndex(index);
    }
}
