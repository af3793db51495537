/*
 * A Kotlin three-argument suspend lambda that opens the gesture navigation help page from a sheet
 * dialog's context. invoke builds a fresh instance bound to the given completion, stores the
 * dialog as scope and runs invokeSuspend at once, ignoring the view argument. invokeSuspend casts
 * scope to SimpleSheetDialog, so scope must already be set, as invoke does.
 */
package app.launcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class GestureHelpClickHandler extends SuspendLambda implements Function3<Object, Object, Object, Object> {
	public Object scope;

	public GestureHelpClickHandler(Continuation<? super GestureHelpClickHandler> continuation) {
		super(3, (Continuation) continuation);
	}

	@Override
	public Object invoke(Object dialog, Object view, Object completion) {
		SimpleSheetDialog simpleSheetDialog = (SimpleSheetDialog) dialog;
		Continuation continuation = (Continuation) completion;
		// A new instance per call keeps each call's scope separate from this instance.
		GestureHelpClickHandler simpleSheet$1 = new GestureHelpClickHandler(continuation);
		simpleSheet$1.scope = simpleSheetDialog;
		return simpleSheet$1.invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		SimpleSheetDialog $this$simpleSheet = (SimpleSheetDialog) this.scope;
		// Opens the help article from the dialog's context.
		Coroutines.launchUrl($this$simpleSheet.getContext(), "https://help.homescreen.example/article/7-gesture-navigation");
		return Unit.INSTANCE;
	}
}
