/*
 * Inflates the radio-button sheet row and keeps its compound button for showing the selected
 * choice.
 */
package app.launcher;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import dralalio.launcher.R;

/** Holder of a list row with an icon, a label and a radio button (one choice of a section). */
public final class ListTileHolder extends HeaderIconViewHolder {
    public final CompoundButton radioButton;

    public ListTileHolder(TileBinder binder, ViewGroup parent) {
        super(binder, Coroutines.inflate(parent, R.layout.dialog_sheet_tile_radio_button, false, 2), 1, true);
        // Looked up once, after the base constructor has set itemView.
        this.radioButton = itemView.findViewById(R.id.compound_button);
    }
}
