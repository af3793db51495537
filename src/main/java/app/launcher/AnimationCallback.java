/*
 * Callback with a single method, run once an animation has finished.
 */
package app.launcher;

/**
 * Told when an animation has finished (AnimationEndListener calls it).
 */
public interface AnimationCallback {
   void onAnimationFinished();
}
