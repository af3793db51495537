/*
 * Runs the stored callback when an animation ends, then removes itself from that animator so later
 * runs of the same animator do not call it again.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
   public final AnimationCallback callback;

   public AnimationEndListener(AnimationCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      this.callback.onAnimationFinished();
      animator.removeListener(this);
   }
}
