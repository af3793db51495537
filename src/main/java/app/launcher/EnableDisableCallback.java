/*
 * Picks one of two callbacks when a sheet is triggered, as a suspend lambda taking a controller, a
 * view and a continuation. Each call builds a fresh copy that carries the captured flag and
 * callbacks. It stores the controller on that copy and runs the body at once. The body has no
 * suspension points, so the whole choice finishes inside invoke.
 */
package app.launcher;

import android.view.View;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class EnableDisableCallback extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    /**
     * Holds the controller between invoke and invokeSuspend on the per-call copy.
     */
    public Object value;
    public final boolean $enableDisable;
    public final Function2<SheetDialogController, Boolean, Unit> $onDisabled;
    public final Function1<SheetDialogController, Unit> $onEnabled;

    public EnableDisableCallback(boolean enableDisable, Function2<? super SheetDialogController, ? super Boolean, Unit> onDisabled, Function1<? super SheetDialogController, Unit> onEnabled, Continuation<? super EnableDisableCallback> continuation) {
        super(3, (Continuation) continuation);
        this.$enableDisable = enableDisable;
        this.$onDisabled = (Function2<SheetDialogController, Boolean, Unit>) onDisabled;
        this.$onEnabled = (Function1<SheetDialogController, Unit>) onEnabled;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        SheetDialogController requestState = (SheetDialogController) p1;
        View view = (View) p2;
        Continuation completion = (Continuation) p3;
        // A new instance per call gets its own continuation and value. This keeps concurrent or
        // repeated calls from sharing the stored controller.
        EnableDisableCallback enableDisableCallback = new EnableDisableCallback(this.$enableDisable, this.$onDisabled, this.$onEnabled, completion);
        enableDisableCallback.value = requestState;
        Unit unit = Unit.INSTANCE;
        // The body completes without suspending, so its result is not needed and Unit is returned
        // directly.
        enableDisableCallback.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result; the Unit passed by invoke goes
        // through.
        ResultKt.throwOnFailure(obj);
        SheetDialogController requestState = (SheetDialogController) this.value;
        // A true flag sends the controller and false to the two-argument callback. A false flag
        // sends only the controller to the one-argument callback. A null callback makes that
        // branch do nothing.
        if (this.$enableDisable) {
            if (this.$onDisabled != null) {
                this.$onDisabled.invoke(requestState, Boolean.FALSE);
            }
        } else if (this.$onEnabled != null) {
            this.$onEnabled.invoke(requestState);
        }
        return Unit.INSTANCE;
    }
}
