/*
 * Computes linear steps between two floats, starting from a base that may differ from the range's
 * start.
 */
package app.launcher;

/** Linear interpolation helpers. */
public final class Interpolation {
    private Interpolation() {
    }

    /**
     * {@code base + (end - start) * fraction}; called with base == start it goes from start at 0
     * to end at 1.
     */
    public static float interpolate(float end, float start, float fraction, float base) {
        // With end 10, start 2, fraction 0.5 and base 2 the result is 2 + 8 * 0.5 = 6; nothing
        // clamps fraction, so values beyond 0..1 extrapolate.
        return base + (end - start) * fraction;
    }

    /** interpolate under the name colour blending uses: base + (end - start) * fraction. */
    public static float lerp(float end, float start, float fraction, float base) {
        return interpolate(end, start, fraction, base);
    }
}
