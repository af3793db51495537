package app.launcher;

import android.view.View;

/**
 * A row with controls of its own (the media tile): clicks on its controls reach
 * onControlClicked; it tells the list whether and how it may be swiped away.
 */
public interface ItemDelegate {
    /** A control of the row (or the row itself) was clicked. */
    void onControlClicked(TileViewHolder holder, View view);

    /** Whether the row may be swiped away now. */
    boolean canSwipe(int first, int second);

    /** The swipe directions the row allows (ItemTouchHelper flags). */
    int getSwipeFlags();

    /** How many controls the row has. */
    int getItemCount();

    /** The row keeps its place while the list scrolls. */
    boolean isSticky();

    /** The view type of the row when nothing else decides it. */
    int getDefaultViewType();
}
