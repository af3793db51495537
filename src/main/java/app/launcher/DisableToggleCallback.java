/*
 * Suspend callback that setToggleButton installs on the positive button. On a press with
 * keepEnabled false it calls onToggled with true; otherwise it calls onDismissed. Whichever
 * function is chosen is skipped if null.
 */
package app.launcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DisableToggleCallback extends SuspendLambda implements Function3<Object, Object, Object, Object> {
	public Object receiver;
	public final boolean keepEnabled;
	public final Function2<SheetDialogController, Boolean, Unit> onToggled;
	public final Function1<SheetDialogController, Unit> onDismissed;

	public DisableToggleCallback(boolean keepEnabled, Function2<? super SheetDialogController, ? super Boolean, Unit> onToggled, Function1<? super SheetDialogController, Unit> onDismissed, Continuation<? super DisableToggleCallback> continuation) {
		// Arity 3 matches the controller, view and continuation that invoke receives.
		super(3, (Continuation) continuation);
		this.keepEnabled = keepEnabled;
		this.onToggled = (Function2<SheetDialogController, Boolean, Unit>) onToggled;
		this.onDismissed = (Function1<SheetDialogController, Unit>) onDismissed;
	}

	@Override
	public Object invoke(Object scope, Object view, Object continuation) {
		// Each press gets a fresh copy holding that press's controller in receiver, leaving the
		// stored instance unchanged between presses.
		DisableToggleCallback copy = new DisableToggleCallback(this.keepEnabled, this.onToggled, this.onDismissed, (Continuation) continuation);
		copy.receiver = (SheetDialogController) scope;
		return copy.invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		// Rethrows if handed a failed Result. invoke always passes Unit, so this passes straight
		// through and the body never suspends.
		ResultKt.throwOnFailure(obj);
		SheetDialogController host = (SheetDialogController) this.receiver;
		if (!keepEnabled) {
			Function2<SheetDialogController, Boolean, Unit> function2 = onToggled;
			if (function2 != null) {
				function2.invoke(host, true);
			}
		} else {
			Function1<SheetDialogController, Unit> callback = onDismissed;
			if (callback != null) {
				callback.invoke(host);
			}
		}
		return Unit.INSTANCE;
	}
}
