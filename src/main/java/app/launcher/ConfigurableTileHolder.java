/*
 * A tile view holder whose label line count is set at construction, either from a two-lines flag
 * or from an explicit count.
 */
package app.launcher;

import android.view.View;

/**
 * Holder of the icon-and-label tiles (home, pop-up, shortcut preview, custom icon, indented and
 * calendar button tiles): the label takes one line, two when asked, or the given number.
 */
public class ConfigurableTileHolder extends HeaderIconViewHolder {

    /** Bit 4 of defaults leaves twoLines at its default, false. */
    public ConfigurableTileHolder(TileBinder binder, View view, boolean twoLines, boolean attach, int defaults) {
        // twoLines true with defaults 0 gives 2 lines; with defaults 4 it gives 1.
        super(binder, view, ((defaults & 4) == 0 && twoLines) ? 2 : 1, attach);
    }

    public ConfigurableTileHolder(TileBinder binder, View view, int textLines, boolean attach) {
        super(binder, view, textLines, attach);
        // Only this constructor also caps the header text view's lines itself.
        headerTextView.setMaxLines(textLines);
    }
}
