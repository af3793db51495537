/*
 * Static helper for rounding floats to whole numbers.
 */
package app.launcher;

/** Rounding as the temperature display does it. */
public final class Rounding {
    private Rounding() {
    }

    /** Rounds half up to a whole number, e.g. 20.5 gives 21 and -0.5 gives 0. */
    public static float round(float value) {
        // floor(x + 0.5): -1.5 gives -1, and -1.6 gives -1.1 and then -2.
        return (float) Math.floor(value + 0.5f);
    }
}
