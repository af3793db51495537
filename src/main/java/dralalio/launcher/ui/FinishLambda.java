package dralalio.launcher.ui;

import app.launcher.Function2;
import common.FunctionBase;
import common.Unit;

/**
 * Two-argument function that closes the held activity and returns Unit, ignoring its arguments.
 */
public final class FinishLambda extends FunctionBase implements Function2 {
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
