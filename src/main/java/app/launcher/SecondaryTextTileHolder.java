/*
 * Binds a tile's second text view and caps its line count, while the parent holder sets up the
 * icon, the label and clicks.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import dralalio.launcher.R;

/** Holder of an icon-and-label tile with a second text under the label, of at most maxLines. */
public final class SecondaryTextTileHolder extends HeaderIconViewHolder {
    public final TextView secondaryTextView;

    /** Bit 8 of defaults leaves attach at its default: the tile takes clicks. */
    public SecondaryTextTileHolder(TileBinder binder, View view, int maxLines, boolean attach, int defaults) {
        // Clicks are attached when bit 8 of defaults is set or attach is true. For example,
        // defaults 9 attaches clicks even with attach false.
        super(binder, view, 1, (defaults & 8) != 0 || attach);
        this.secondaryTextView = view.findViewById(R.id.secondary_text_view);
        this.secondaryTextView.setMaxLines(maxLines);
    }
}
