/*
 * Builds a launcher list entry with a fixed title, a drawable and an optional click callback,
 * taken from resources or from given values. Clicks go to the stored Function4, selection follows
 * checkable and persistence follows tintable. buildIcon draws through the active icon pack when it
 * is AppResources; otherwise it tints the drawable with a theme color and passes it to
 * IconLoader2.
 */
package app.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import androidx.core.content.ContextCompat;

public class DrawableMenuItem extends ListItem {
    public final Drawable icon;
    public final Function4<DrawableMenuItem, View, OptionItem, Bundle, Unit> clickListener;
    public final boolean enabled;
    public final boolean checkable;
    public final boolean tintable;

    // Each set bit in defaults replaces the matching argument with its default value
    public DrawableMenuItem(IconContext callback, int titleRes, String title, int iconRes, Drawable icon, Function4 clickListener, int position, boolean tintable, boolean checkable, int defaults) {
        // For example, defaults = 4 loads the title from titleRes, while 6 also sets bit 2 and
        // loads resource 0. Bits 16 and 8 do the same for the icon, and bits 32, 64, 128 and 256
        // clear clickListener, position, tintable and checkable.
        this(callback, (defaults & 4) != 0 ? callback.context.getString((defaults & 2) != 0 ? 0 : titleRes) : title, (defaults & 16) != 0 ? ContextCompat.getDrawable(callback.context, (defaults & 8) != 0 ? 0 : iconRes) : icon, (defaults & 32) != 0 ? null : clickListener, (defaults & 64) != 0 ? 0 : position, (defaults & 128) != 0 ? false : tintable, (defaults & 256) != 0 ? false : checkable);
    }

    public DrawableMenuItem(IconContext callback, String title, Drawable icon, Function4 clickListener, int position, boolean tintable, boolean checkable) {
        // The title is used both as the label and to build the ItemTextHelper, and the position is
        // wrapped in an AppKey.
        super(callback, new ChangeItem("dralalio.launcher", callback.registry.getCurrentUser()), new AppKey(position, 6), title, "#", -1, new ItemTextHelper(title), 0);
        this.icon = icon;
        this.clickListener = clickListener;
        this.tintable = tintable;
        this.checkable = checkable;
        // Always true, so shouldRegister returns true for every instance.
        this.enabled = true;
    }

    @Override // app.launcher.ListItem
    public boolean isSelectable() {
        return this.checkable;
    }

    @Override // app.launcher.ListItem
    public boolean shouldRegister() {
        return this.enabled;
    }

    @Override // app.launcher.ListItem
    public void onAction(HomeScreen callback, View view, OptionItem option, Bundle bundle) {
        Function4<DrawableMenuItem, View, OptionItem, Bundle, Unit> clickListener = this.clickListener;
        // Without a listener a click does nothing.
        if (clickListener != null) {
            clickListener.invoke(this, view, option, bundle);
        }
    }

    @Override // app.launcher.ListItem
    public boolean isPersistable() {
        return this.tintable;
    }

    @Override // app.launcher.ListItem
    public Drawable buildIcon(Context context) {
        Drawable icon = this.icon;
        // A null drawable gives no icon at all, even when an icon pack is active.
        if (icon == null) {
            return null;
        }
        IconPack iconPack = IconClientFactory.instance.getIconPack();
        if (iconPack instanceof AppResources) {
            // A nonzero position is passed to readColor as is; zero falls back to grey_600,
            // resolved from the pack's resources.
            return ((AppResources) iconPack).readColor(this.position != 0 ? this.position : ContextCompat.getColor(((AppResources) iconPack).provideSharedValue, R.color.grey_600));
        }
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{R.attr.primaryColorThinAgainstWhite});
        TintedIconDrawable iconDrawable;
        try {
            iconDrawable = new TintedIconDrawable(context, icon, obtainStyledAttributes.getColor(0, 0), ContextCompat.getColor(this.context, R.color.white), 0.0f, 16);
        } finally {
            // Recycled in finally so the TypedArray is released even if building the drawable
            // throws.
            obtainStyledAttributes.recycle();
        }
        return IconLoader2.createIcon(IconClientFactory.instance.newInstanceHolder(), iconDrawable, this.changeItem.user, false, 4);
    }
}
