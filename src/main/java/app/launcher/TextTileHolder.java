/*
 * Holds a tile whose whole view is a TextView, cast once in the constructor. The second
 * constructor turns a defaults bit mask into the attach flag.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

/**
 * Holder of the tiles that are one text view (section headers, sheet headers and buttons, empty
 * states, text-only tiles).
 */
public class TextTileHolder extends TileViewHolder {
    public final TextView textView;

    public TextTileHolder(TileBinder binder, View view, boolean attach) {
        super(binder, view, attach);
        this.textView = (TextView) view;
    }

    /** Bit 4 of defaults leaves attach at its default: the tile takes clicks. */
    public TextTileHolder(TileBinder binder, View view, boolean attach, int defaults) {
        // Bit 4 forces attach to true. For example, defaults 4 with attach false gives true, while
        // defaults 0 keeps attach as it was passed.
        this(binder, view, (defaults & 4) != 0 || attach);
    }
}
