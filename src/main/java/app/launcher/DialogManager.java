/*
 * Holds the set of active screen modes and a list of listeners that refresh() runs in turn.
 * Callers change activeModes directly and then call refresh().
 */
package app.launcher;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The modes the home screen is in (a dialog shows, ...): the screen's views follow them when told
 * to refresh.
 */
public final class DialogManager {
    public enum Mode {
        /** A dialog or sheet shows over the screen. */
        DIALOG
    }

    /**
     * A LinkedHashSet, so each mode appears at most once, in the order it was added.
     */
    public final LinkedHashSet<Mode> activeModes = new LinkedHashSet<>();
    public final List<Runnable> listeners = new ArrayList<>();

    public boolean isActive(Mode mode) {
        return activeModes.contains(mode);
    }

    /** Tells the views following the modes to apply them. */
    public void refresh() {
        // Runs a copy of the list, so a listener that adds or removes listeners during the pass
        // does not disturb it.
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
