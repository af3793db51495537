/*
 * Fills in a dialog builder for a notice that a device restart is needed to apply a change. The
 * title is the error and usage reports string, the message asks for a restart, and the only button
 * set is a positive okay button.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RestartDialogCallback extends Lambda implements Function1 {
   public static final RestartDialogCallback INSTANCE = new RestartDialogCallback();

   public RestartDialogCallback() {
      super(1);
   }

   @Override
   public Object invoke(Object builder) {
      // The argument must be a DialogBuilder, or the cast throws ClassCastException.
      DialogPresenter.DialogBuilder $this$dialog = (DialogPresenter.DialogBuilder) builder;
      $this$dialog.setTitleRes(R.string.share_error_and_usage_reports);
      DialogPresenter.DialogBuilder.setMessageRes$default($this$dialog, R.string.restart_device_to_apply_changes, false, 2);
      DialogPresenter.DialogBuilder.setPositiveButtonRes$default($this$dialog, R.string.button_okay, 0, 0, false, null, 30);
      return Unit.INSTANCE;
   }
}
