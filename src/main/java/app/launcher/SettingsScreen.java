/*
 * Defines the callback through which a settings screen's state applies a chosen index.
 */
package app.launcher;

/**
 * A settings screen; its state applies a chosen index (TaskRunnable2 defers that call).
 */
public interface SettingsScreen {
    interface SettingsState {
        void applyIndex(int index);
    }
}
