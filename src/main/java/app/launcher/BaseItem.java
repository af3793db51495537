/*
 * A list tile with a title and an icon, drawn into a header-icon view holder. It also decides
 * whether two tiles show the same content, so an unchanged tile can be skipped when the list
 * refreshes.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.Drawable;

public abstract class BaseItem extends OptionItem {
   public final Drawable icon;
   public final CharSequence title;

   public BaseItem(HomeScreen screen, int type, CharSequence text, Drawable drawable, long time, int defaults) {
      // bit 0x10 set: no time was passed, use the default one
      super(screen, type, (defaults & 0x10) != 0 ? ItemDefaults.defaultTime() : time);
      this.title = text;
      this.icon = drawable;
   }

   @Override
   public void bind(TileViewHolder tileViewHolder) {
      // Any other holder type is a programming error and fails immediately, rather than being
      // bound partly.
      if (!(tileViewHolder instanceof HeaderIconViewHolder)) {
         throw new IllegalArgumentException("Failed requirement.");
      } else {
         HeaderIconViewHolder holder = (HeaderIconViewHolder)tileViewHolder;
         holder.headerTextView.setText(this.title);
         holder.iconImageView.setImageDrawable(this.icon);
      }
   }

   @Override
   public boolean isSameContent(OptionItem optionItem) {
      // Content matches only if the superclass check passes, the other item is also a BaseItem,
      // and both its title and its icon are equal. Intrinsics.areEqual treats two nulls as equal.
      boolean same = super.isSameContent(optionItem);
      boolean result = false;
      if (!same) {
         return false;
      } else if (!(optionItem instanceof BaseItem)) {
         return false;
      } else {
         if (Intrinsics.areEqual(this.title, ((BaseItem)optionItem).title)) {
            result = Intrinsics.areEqual(this.icon, ((BaseItem)optionItem).icon);
         }

         return result;
      }
   }
}
