/*
 * Two-argument Kotlin lambda that finishes the held PermissionUsageActivity and returns Unit,
 * ignoring both of its arguments.
 */
package dralalio.launcher.ui;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class FinishLambda extends Lambda implements Function2 {
   public final PermissionUsageActivity activity;

   public FinishLambda(PermissionUsageActivity activity) {
      super(2);
      this.activity = activity;
   }

   @Override
   public Object invoke(Object scope, Object continuation) {
      this.activity.finish();
      return Unit.INSTANCE;
   }
}
