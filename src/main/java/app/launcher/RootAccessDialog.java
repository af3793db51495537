/*
 * Builder callback that fills a dialog with a root-access-denied title, a lock-screen message, a
 * Help positive button that runs a HelpButtonAction, and a Cancel negative button with no action.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RootAccessDialog extends Lambda implements Function1 {
   public static final RootAccessDialog INSTANCE = new RootAccessDialog();

   public RootAccessDialog() {
      super(1);
   }

   @Override
   public Object invoke(Object arg) {
      DialogPresenter.DialogBuilder builder = (DialogPresenter.DialogBuilder)arg;
      builder.setTitleRes(R.string.root_access_denied);
      // A mask of 2 sets bit 1, so the boolean argument takes its default and the false passed
      // here is ignored.
      DialogPresenter.DialogBuilder.setMessageRes$default(builder, R.string.root_access_denied_lock_screen_text, false, 2);
      // A mask of 14 sets bits 1 to 3, so the two zeros and the false take their defaults; only
      // the resource and the action are used.
      DialogPresenter.DialogBuilder.setPositiveButtonRes$default(builder, R.string.button_help, 0, 0, false, new HelpButtonAction(null), 14);
      builder.setNegativeButtonRes(R.string.button_cancel, null);
      return Unit.INSTANCE;
   }
}
