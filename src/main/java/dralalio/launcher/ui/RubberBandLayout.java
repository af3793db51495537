/*
 * The overscroll is set as an integer offset, while springing aims at a float target.
 */
package dralalio.launcher.ui;

/**
 * Takes the vertical overscroll MotionLayoutRubberBandChild passes on, and springs it back.
 */
public interface RubberBandLayout {
    void setOverscroll(int overscroll);

    void springOverscroll(float target);
}
