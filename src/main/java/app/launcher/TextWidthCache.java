/*
 * Records each section's measured text width by section and keeps the largest width seen so far.
 */
package app.launcher;

import java.util.HashMap;

/** Measured widths of the scrollbar's section texts, and the widest of them. */
public final class TextWidthCache {
    public final HashMap<ActionSource, Float> widths = new HashMap<>();
    public float maxWidth;

    public void put(ActionSource section, float width) {
        widths.put(section, width);
        // maxWidth starts at 0 and only grows. Putting a smaller width for a section keeps the old
        // maximum.
        if (width > maxWidth) {
            maxWidth = width;
        }
    }
}
