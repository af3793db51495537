/*
 * Adapts a button state to a Kotlin one-argument function so it can serve as a view click
 * callback. invoke forwards the tapped view to state.onClick and returns Unit.
 */
package app.launcher;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** The purchase button of a dialog: a tap does what the button state says (opens the pro screen). */
public final class PurchaseButtonClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
    public final PurchaseManager.PurchaseButtonState state;

    public PurchaseButtonClickHandler(PurchaseManager.PurchaseButtonState state) {
        super(1);
        this.state = state;
    }

    @Override
    public Unit invoke(View view) {
        state.onClick.invoke(view);
        return Unit.INSTANCE;
    }
}
