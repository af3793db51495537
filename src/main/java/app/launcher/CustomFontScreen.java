/*
 * Fills a DialogBuilder, passed as the lambda argument, with the add-custom-font dialog and
 * returns Unit. The message joins a summary string and a clickable learn-more span that opens a
 * help page. The positive button depends on the purchase manager's pro state at build time, and a
 * cancel button is always added.
 */
package app.launcher;

import android.content.Context;
import android.text.SpannableStringBuilder;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CustomFontScreen extends Lambda implements Function1 {
   public final FontManager fontManager;

   public CustomFontScreen(FontManager fontManager) {
      super(1);
      this.fontManager = fontManager;
   }

   @Override
   public Object invoke(Object arg) {
      DialogPresenter.DialogBuilder dialog = (DialogPresenter.DialogBuilder)arg;
      dialog.setTitleRes(R.string.font_add_custom_font);
      // Set before the message is built, since the message carries a clickable span.
      dialog.allowLinksInMessage = true;
      Context context = dialog.context;
      SpannableStringBuilder message = new SpannableStringBuilder();
      message.append(context.getString(R.string.font_add_custom_font_summary));
      message.append(' ');
      ParcelHelper.appendClickable(message, context, R.string.button_learn_more, (String)null, new OpenUrlListener(context, "https://help.app.example/article/79-custom-fonts"), 4);
      dialog.setMessage((CharSequence)message, true);
      // Pro users get the add-font button wired to PurchaseClickListener; others get a button
      // built from the purchase manager instead.
      if (this.fontManager.getFeatureFlags().getState().isPro) {
         DialogPresenter.DialogBuilder.setPositiveButtonRes$default(dialog, R.string.font_add_custom_font_button, 0, 0, true, new PurchaseClickListener(this.fontManager, null), 6);
      } else {
         PurchaseManager purchaseManager = this.fontManager.getFeatureFlags();
         DialogPresenter.DialogBuilder.setPositiveButtonFromSource$default(dialog, purchaseManager, false, true, 2);
      }

      dialog.setNegativeButtonRes(R.string.button_cancel, null);
      return Unit.INSTANCE;
   }
}
