/*
 * Holds the three views of a widget preview tile.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.R;

/** Holder of a widget preview tile: a title, the preview image and a description. */
public final class PreviewViewHolder extends TileViewHolder {
    public final TextView headerTextView;
    public final ImageView imageView;
    public final TextView contentTextView;

    /** Bit 8 of defaults leaves attach at its default: the tile takes clicks. */
    public PreviewViewHolder(TileBinder binder, View view, int maxLines, boolean attach, int defaults) {
        // attach becomes true when bit value 8 of defaults is set or attach is already true. For
        // example, defaults 8 with attach false gives true, while defaults 0 with attach false
        // stays false.
        super(binder, view, (defaults & 8) != 0 || attach);
        this.headerTextView = view.findViewById(R.id.header_text_view);
        this.imageView = view.findViewById(R.id.large_image_view);
        this.contentTextView = view.findViewById(R.id.content_text_view);
        // contentTextView is used at once, so a layout without content_text_view makes
        // construction throw NullPointerException.
        this.contentTextView.setMaxLines(maxLines);
    }
}
