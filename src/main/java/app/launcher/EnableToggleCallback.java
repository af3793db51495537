/*
 * Suspend callback that setToggleButton installs on the negative button. On a press with
 * keepEnabled true it calls onToggled with false; otherwise it calls onDismissed. Whichever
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

public final class EnableToggleCallback extends SuspendLambda implements Function3<Object, Object, Object, Object> {
	public Object receiver;
	public final boolean keepEnabled;
	public final Function2<SheetDialogController, Boolean, Unit> onToggled;
	public final Function1<SheetDialogController, Unit> onDismissed;

	public EnableToggleCallback(boolean keepEnabled, Function2<? super SheetDialogController, ? super Boolean, Unit> onToggled, Function1<? super SheetDialogController, Unit> onDismissed, Continuation<? super EnableToggleCallback> continuation) {
		super(3, (Continuation) continuation);
		this.keepEnabled = keepEnabled;
		this.onToggled = (Function2<SheetDialogController, Boolean, Unit>) onToggled;
		this.onDismissed = (Function1<SheetDialogController, Unit>) onDismissed;
	}

	@Override
	public Object invoke(Object scope, Object view, Object continuation) {
		// A fresh copy per press carries that press's controller, so the instance stored in the
		// spec keeps no receiver between presses.
		EnableToggleCallback copy = new EnableToggleCallback(this.keepEnabled, this.onToggled, this.onDismissed, (Continuation) continuation);
		copy.receiver = (SheetDialogController) scope;
		return copy.invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		ResultKt.throwOnFailure(obj);
		SheetDialogController host = (SheetDialogController) this.receiver;
		// Opposite branch to DisableToggleCallback for the same flag, so in one toggle pair
		// exactly one button reports a change and the other only dismisses.
		if (keepEnabled) {
			Function2<SheetDialogController, Boolean, Unit> function2 = onToggled;
			if (function2 != null) {
				function2.invoke(host, false);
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
