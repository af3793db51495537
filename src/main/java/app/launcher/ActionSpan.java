/*
 * Wraps a Kotlin function as a ClickableSpan, so a tap on the text calls the function with the
 * tapped view.
 */
package app.launcher;

import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.functions.Function1;

/** A clickable text span: a tap runs onClick with the tapped view. */
public final class ActionSpan extends ClickableSpan {
    public final Function1 onClick;

    public ActionSpan(Function1 onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onClick(View widget) {
        // The function's return value is ignored.
        onClick.invoke(widget);
    }
}
