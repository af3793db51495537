/*
 * Tests kinds inclusively: FeedRange(3, 5) contains 3, 4 and 5, and a range whose from is above
 * its to contains nothing.
 */
package app.launcher;

/** A range of feed kinds, both ends included. */
public final class FeedRange {
    public final int from;
    public final int to;

    public FeedRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public boolean contains(int kind) {
        return kind >= from && kind <= to;
    }
}
