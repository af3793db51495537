/*
 * Holds the single Refreshable that a screen row calls when tapped.
 */
package app.launcher;

/** A row of a screen whose tap refreshes what the screen shows (readDimension). */
public final class DimensionHolder {
    public final Refreshable readDimension;

    public DimensionHolder(Refreshable readDimension) {
        // Stored as given, with no null check.
        this.readDimension = readDimension;
    }

    /** What a tap refreshes. */
    public interface Refreshable {
        void refresh();
    }
}
