/*
 * Animator listener that fades a TextView in and shows how much of a fixed duration the animation
 * has reached, formatted as hours:minutes.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class CountdownUpdater implements ValueAnimator.AnimatorUpdateListener {
   public final long durationMillis;
   public final TextView view;

   public CountdownUpdater(TextView view, long durationMillis) {
      this.view = view;
      this.durationMillis = durationMillis;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      TextView textView = this.view;
      long duration = this.durationMillis;
      float fraction = animator.getAnimatedFraction();
      textView.setAlpha(fraction);
      // Example: a duration of 7,200,000 ms at fraction 0.5 gives 3,600,000 ms elapsed, so hours
      // is 1, minutes is 0, and the text reads "1:00".
      long elapsed = (long)(duration * fraction);
      long hours = elapsed / TimeUnit.HOURS.toMillis(1L);
      // Minutes wrap at 60 because whole hours are shown separately; hours have no cap.
      long minutes = elapsed / TimeUnit.MINUTES.toMillis(1L) % 60;
      textView.setText(String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes)}, 2)));
   }
}
