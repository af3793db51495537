/*
 * Timing curve contract: a looping flag, a duration, and an input-to-output interpolation mapping.
 */
package app.launcher;

public interface CurveSpec {
    public boolean isLooping();

    public float getInterpolation(float input);

    public float getDuration();
}
