/*
 * Holds one fixed Drawable as an icon choice.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

/** A drawable picked as the app's icon. */
public class DrawableItem implements IconChoice {
    public final Drawable drawable;

    public DrawableItem(Drawable drawable) {
        this.drawable = drawable;
    }
}
