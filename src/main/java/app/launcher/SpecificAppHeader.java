/*
 * Header row of the options popup, carrying an icon, a package, a click listener and tint and
 * check flags. The long constructor fills in defaults chosen by bits of its last argument, then
 * passes everything to the short one. The short one keys the row by position with type 6 and uses
 * the title as its text.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function4;

/**
 * The header row of the app options popup (AppOptionsPopup) that stands for all shortcuts of one
 * app: it carries the app's change key and package, and is checked while the app's popup shows
 * them. A row like DrawableMenuItem's, but keyed to the app instead of the launcher.
 */
public final class SpecificAppHeader extends ListItem {
    public final Drawable icon;
    public final String packageName;
    public final Function4<SpecificAppHeader, View, OptionItem, Bundle, ?> clickListener;
    public final boolean tintable;
    public final boolean checkable;

    /**
     * Each set bit in defaults takes the matching argument's default: 2 title resource 0, 4 the
     * title from the resource, 8 icon resource 0, 16 the icon from the resource, 128 no listener,
     * 256 position 0, 512 not tintable, 1024 checkable.
     */
    public SpecificAppHeader(IconContext context, int titleRes, String title, int iconRes, Drawable icon,
                             ChangeItem changeItem, String packageName, Function4 clickListener, int position,
                             boolean tintable, boolean checkable, int defaults) {
        // Defaults 1152 (128 + 1024) drop the listener and make the row checkable, keeping every
        // other argument. Without bit 4, the given title is used and titleRes is ignored, and the
        // icon follows the same rule with bit 16.
        this(context,
                (defaults & 4) != 0 ? context.context.getString((defaults & 2) != 0 ? 0 : titleRes) : title,
                (defaults & 16) != 0 ? ContextCompat.getDrawable(context.context, (defaults & 8) != 0 ? 0 : iconRes) : icon,
                changeItem, packageName,
                (defaults & 128) != 0 ? null : clickListener,
                (defaults & 256) != 0 ? 0 : position,
                (defaults & 512) != 0 ? false : tintable,
                (defaults & 1024) != 0 ? true : checkable);
    }

    public SpecificAppHeader(IconContext context, String title, Drawable icon, ChangeItem changeItem, String packageName,
                             Function4 clickListener, int position, boolean tintable, boolean checkable) {
        // The row is keyed by AppKey(position, 6), not by its package.
        super(context, changeItem, new AppKey(position, 6), title, "#", -1, new ItemTextHelper(title), 0);
        this.icon = icon;
        this.packageName = packageName;
        this.clickListener = clickListener;
        this.tintable = tintable;
        this.checkable = checkable;
    }

    @Override
    public boolean isSelectable() {
        // Only checkable headers can be selected.
        return this.checkable;
    }

    @Override
    public Drawable buildIcon(Context context) {
        // mutate gives the drawable its own state, so tinting this row leaves other users of the
        // same drawable alone. A missing icon gives null.
        return this.icon == null ? null : this.icon.mutate();
    }

    @Override
    public void onAction(HomeScreen host, View view, OptionItem option, Bundle bundle) {
        // Without a listener, an action does nothing.
        if (this.clickListener != null) {
            this.clickListener.invoke(this, view, option, bundle);
        }
    }
}
