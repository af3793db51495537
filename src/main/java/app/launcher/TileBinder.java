/*
 * Splits the wiring of a tile holder into an optional binding step and two listener steps. The
 * default attachListeners runs the listener steps in order, click before long click, so an
 * implementer supplies only the two attach methods.
 */
package app.launcher;

import android.view.View;

/**
 * What a tile holder is made with: the adapter that binds the holder's views and listens to its
 * clicks. TileViewHolder calls both when made with attach true.
 */
public interface TileBinder {
    /** Binds a fresh holder's views to the binder; nothing for binders that bind on each row. */
    default void bindHolder(TileViewHolder holder, View view) {
    }

    /** Listens to clicks and long clicks on the holder's view. */
    default void attachListeners(TileViewHolder holder, View view) {
        // A binder that overrides attachListeners takes over both steps and decides itself whether
        // these two still run.
        attachClick(holder, view);
        attachLongClick(holder, view);
    }

    void attachClick(TileViewHolder holder, View view);

    void attachLongClick(TileViewHolder holder, View view);
}
