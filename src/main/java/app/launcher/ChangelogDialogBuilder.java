/*
 * Fills a selection sheet for the changelog, used as the function handed to the dispatcher by the
 * settings screen. It sets a title and message and adds one item per entry, tinted with the color
 * at the same index of itemIds. A final item links to more changelog content. Each item's value is
 * a click action run with the stored view once a selection is made.
 */
package app.launcher;

import android.view.View;

import dralalio.launcher.R;

import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ChangelogDialogBuilder extends Lambda implements Function1 {
   public final List<ChangelogEntry> entries;
   public final List<Integer> itemIds;
   public final AdvancedSettingsScreen screen;
   public final View view;

   public ChangelogDialogBuilder(List<ChangelogEntry> entries, List<Integer> itemIds, AdvancedSettingsScreen screen, View view) {
      super(1);
      this.entries = entries;
      this.itemIds = itemIds;
      this.screen = screen;
      this.view = view;
   }

   @Override
   public Object invoke(Object o) {
      SelectionSheet.Builder sheet = (SelectionSheet.Builder) o;
      sheet.setTitle(R.string.pref_changelog);
      SelectionSheet.Builder.addMessage$default(sheet, R.string.changelog_dialog_message, false, 2, null);
      int index = 0;

      for(ChangelogEntry item : this.entries) {
         // Post-increment gives the current entry's index; the negative check guards against int
         // overflow of the counter.
         int current = index++;
         if (current < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         // itemIds must hold at least as many values as entries, or get(current) throws.
         SelectionSheet.Builder.addNoIndicatorItem$default(sheet, new ViewActionFunction(this.screen, item), item.title, null, 0, null, sheet.iconProviderFor(item.iconRes, ((Number)this.itemIds.get(current)).intValue()), null, false, 156, null);
      }

      SelectionSheet.Builder.addNoIndicatorItem$default(sheet, new MoreLinkAction(sheet, this.view), R.string.changelog_dialog_button_more, null, 0, null, sheet.iconProviderScaled(R.drawable.ic_launch_24px), null, false, 156, null);
      // Each item's value is its click action; the chosen one runs when the sheet closes.
      SelectionSheet.Builder.setSelectionCallback$default(sheet, true, true, (selectionSheet, selected) -> {
         // selected is treated as an iterable of two-argument actions, each called with the stored
         // view and false.
         for (Object action : (Iterable<?>) selected) {
            ((Function2) action).invoke(this.view, false);
         }
         return Unit.INSTANCE;
      }, 0, null);
      return Unit.INSTANCE;
   }
}
