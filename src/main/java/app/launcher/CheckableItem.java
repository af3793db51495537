/*
 * A contract for rows with a check box: bind the check state into the holder, flip it, and expose
 * its ExpandState.
 */
package app.launcher;

/**
 * A row with a check box: it shows its state in the holder, flips it and keeps the data the
 * state belongs to.
 */
public interface CheckableItem {
    void bindCheckState(AppTileHolder holder);

    void toggle();

    ExpandState getDataModel();
}
