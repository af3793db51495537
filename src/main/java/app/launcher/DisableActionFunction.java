package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog setup for the disabled state: sets title, optional message, positive button from the
 * screen and a keep-disabled negative button. It is shown cancelable (ValidatedToggleListener).
 */
public final class DisableActionFunction extends Lambda implements Function1 {
   public final int titleRes;
   public final int messageRes;
   public final PreferenceScreenBase screen;

   public DisableActionFunction(int titleRes, int messageRes, PreferenceScreenBase screen) {
      super(1);
      this.titleRes = titleRes;
      this.messageRes = messageRes;
      this.screen = screen;
   }

   @Override
   public Object invoke(Object value) {
      DialogPresenter.DialogBuilder builder = (DialogPresenter.DialogBuilder)value;
      builder.setTitleRes(this.titleRes);
      int message = this.messageRes;
      // Message resource 0 means no message, so the dialog is built with a title only.
      if (message != 0) {
         DialogPresenter.DialogBuilder.setMessageRes$default(builder, message, false, 2);
      }

      DialogPresenter.DialogBuilder.setPositiveButtonFromSource$default(builder, this.screen.repository, false, false, 6);
      // The negative button has no listener; pressing it only closes the dialog.
      builder.setNegativeButtonRes(dralalio.launcher.R.string.button_keep_disabled, null);
      return Unit.INSTANCE;
   }
}
