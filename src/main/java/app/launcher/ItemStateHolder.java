/*
 * Gives a row access to its parent row and to an int state it can read and write.
 */
package app.launcher;

/** A row that shares a state with the row it stands under. */
public interface ItemStateHolder {
    ListItemRow getParent();

    int getState();

    void setState(int state);
}
