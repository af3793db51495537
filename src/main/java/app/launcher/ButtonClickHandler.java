/*
 * Stateless two-argument Kotlin lambda, shared through INSTANCE, that casts its arguments to a
 * View and a PurchaseTileAdapter.ButtonTile and runs that tile's onClick with the view.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ButtonClickHandler extends Lambda implements Function2 {
    public static final ButtonClickHandler INSTANCE = new ButtonClickHandler();

    public ButtonClickHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        View view = (View) obj;
        ((PurchaseTileAdapter.ButtonTile) obj2).onClick.invoke(view);
        return Unit.INSTANCE;
    }
}
