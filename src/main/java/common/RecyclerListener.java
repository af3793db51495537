/*
 * Connects the home list's layout managers to a listener. Span count changes are declared both for
 * Scrollable layout managers and for the listener. Horizontal scrolling is handed over through
 * scrollBy, along with the recycler, the state and the calling layout manager.
 */
package common;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the home list's layout managers hand on: the number of columns when it changes, and the
 * horizontal scrolling of the list, which the listener does in their place.
 */
public interface RecyclerListener {

    /** A layout manager that reports to a RecyclerListener. */
    interface Scrollable {
        void onSpanCountChanged(int spanCount);
    }

    void onSpanCountChanged(int spanCount);

    /** Scrolls by delta pixels for the layout manager; returns the distance scrolled. */
    int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state,
                 RecyclerView.LayoutManager layoutManager);
}
