/*
 * Kotlin one-argument function that, given a weak reference to an Activity, reads the window token
 * of its decor view and, when there is one, passes it with the stored point to the holder's
 * presenter. It returns Unit in every case.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import android.app.Activity;
import android.graphics.Point;
import android.os.IBinder;
import android.view.View;

import java.lang.ref.WeakReference;

public final class WindowTokenFunction extends Lambda implements Function1 {
   public final Point point;
   public final ViewComponent holder;

   public WindowTokenFunction(ViewComponent holder, Point point) {
      super(1);
      this.holder = holder;
      this.point = point;
   }

   @Override
   public Object invoke(Object reference) {
      WeakReference activityReference = (WeakReference)reference;
      // The activity may already have been collected, in which case nothing is done.
      Activity activity = (Activity)activityReference.get();
      if (activity != null) {
         // peekDecorView returns null instead of creating the decor view, so a window not yet set
         // up yields no token.
         View decorView = activity.getWindow().peekDecorView();
         IBinder windowToken;
         if (decorView == null) {
            windowToken = null;
         } else {
            windowToken = decorView.getWindowToken();
         }

         if (windowToken != null) {
            this.holder.presenter.setTokenPoint(windowToken, this.point);
         }
      }

      return Unit.INSTANCE;
   }
}
