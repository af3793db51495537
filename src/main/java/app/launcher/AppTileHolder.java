/*
 * Inflates the toggle row layout and keeps its title, drag handle and check box for the binder to
 * fill in. The expanded flag is only stored, for whoever binds the row. When the layout has a
 * handle, its clicks are routed to the binder through attachClick.
 */
package app.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;

import dralalio.launcher.R;

/**
 * Holder of a toggle row (view types 10 and 11, expanded): the item's icon and label, a title under
 * it, a drag handle and a check box.
 */
public final class AppTileHolder extends HeaderIconViewHolder {
    public final boolean expanded;
    public final AppCompatTextView titleView;
    /** The drag handle; null in layouts without one. */
    public final View handleView;
    public final CompoundButton checkBox;

    public AppTileHolder(TileBinder binder, ViewGroup parent, boolean expanded) {
        super(binder, Coroutines.inflate(parent, R.layout.home_tile_toggle, false, 2), 1, true);
        this.expanded = expanded;
        this.titleView = itemView.findViewById(R.id.secondary_text_view);
        this.handleView = itemView.findViewById(R.id.button_touch_bounds);
        this.checkBox = itemView.findViewById(R.id.compound_button);
        // The handle takes its own clicks: ToggleItem plays a nudge instead of toggling.
        if (handleView != null) {
            binder.attachClick(this, handleView);
        }
    }
}
