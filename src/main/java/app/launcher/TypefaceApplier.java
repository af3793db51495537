/*
 * Runnable that applies a stored typeface and style to a text view only when run, so the change
 * can be posted to run later.
 */
package app.launcher;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceApplier implements Runnable {
    public final TextView textView;
    public final Typeface typeface;
    public final int textStyle;
    public TypefaceApplier(TypefaceOwner owner, TextView textView, Typeface typeface, int textStyle) {
        this.textView = textView;
        this.typeface = typeface;
        this.textStyle = textStyle;
    }
    @Override public void run() {
        textView.setTypeface(typeface, textStyle);
    }
}
