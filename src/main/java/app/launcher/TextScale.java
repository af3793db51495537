/*
 * Holds one text scale factor, readable under two field names that always hold the same value.
 */
package app.launcher;

/** A factor text sizes are multiplied by; value is the same factor. */
public final class TextScale {
    public final float factor;
    public final float value;

    public TextScale(float factor) {
        this.factor = factor;
        this.value = factor;
    }
}
