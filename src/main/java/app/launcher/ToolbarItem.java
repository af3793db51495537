/*
 * Builds a list row for a toolbar action from a drawable menu item and flag bits, with a fixed
 * enabled state and a placeholder that is never null.
 */
package app.launcher;

import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function4;
import android.graphics.drawable.Drawable;

public final class ToolbarItem extends ListItemRow {
    public final boolean enabled;
    public final ActionSource placeholder;

    public ToolbarItem(HomeScreen appContext, int id, String text, int drawableId, Drawable drawable, Function4 clickListener,
                       ActionSource placeholder, int index, boolean enabled, int flags) {
        // Flag bits gate each part: bit 128 forces index 0. Text is loaded only with bit 4, using
        // resource 0 instead of id under bit 2. The drawable is loaded only with bit 16, using 0
        // instead of drawableId under bit 8.
        super(appContext, (flags & 128) != 0 ? 0 : index,
                new DrawableMenuItem(appContext, 0,
                        (flags & 4) != 0 ? appContext.context.getString((flags & 2) != 0 ? 0 : id) : null, 0,
                        (flags & 16) != 0 ? ContextCompat.getDrawable(appContext.context, (flags & 8) != 0 ? 0 : drawableId) : null,
                        clickListener, 0, false, false, 10),
                ItemDefaults.get(), null, 16);
        this.enabled = enabled;
        // Bit 64 or a null placeholder both yield EmptyPlaceholder.INSTANCE, so this field
        // is never null.
        this.placeholder = (flags & 64) != 0 || placeholder == null ? EmptyPlaceholder.INSTANCE : placeholder;
    }

    @Override public boolean isEnabled() { return this.enabled; }
    @Override public ActionSource getPlaceholder() { return this.placeholder; }
}
