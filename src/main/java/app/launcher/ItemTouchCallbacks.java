/*
 * One method decides a drag: implementers answer whether the row at itemPosition may move to
 * targetPosition.
 */
package app.launcher;

/** Drags of the rows of a list: whether a row may move from one position to another. */
public interface ItemTouchCallbacks {
    boolean onItemMove(int itemPosition, int targetPosition);
}
