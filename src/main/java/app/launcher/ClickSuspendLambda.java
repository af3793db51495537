/*
 * Opens a stored string as a link when a sheet dialog is clicked, written as a three-argument
 * Kotlin suspend lambda. invoke builds a fresh lambda carrying the same label, stores the dialog
 * in scope, and runs invokeSuspend at once. invokeSuspend passes the dialog's context and the
 * label to Coroutines.launchUrl.
 */
package app.launcher;

import android.view.View;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

/**
 * Click handler that opens the stored label (a link) with Coroutines.launchUrl in the dialog's context.
 */
public final class ClickSuspendLambda extends SuspendLambda implements Function3<SimpleSheetDialog, View, Continuation<? super Unit>, Object> {
    public final String label;

    public ClickSuspendLambda(String key, Continuation<? super ClickSuspendLambda> continuation) {
        super(3, (Continuation) continuation);
        this.label = key;
    }

    @Override
    public Object invoke(SimpleSheetDialog dialog, View view, Continuation<? super Unit> continuation) {
        // A new instance per call means the scope set next belongs to this click only and is not
        // shared with other invocations.
        ClickSuspendLambda lambda = new ClickSuspendLambda(this.label, (Continuation) continuation);
        lambda.scope = dialog;
        return lambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here, so launchUrl never runs on a failed result.
        ResultKt.throwOnFailure(obj);
        Coroutines.launchUrl(((SimpleSheetDialog) scope).getContext(), this.label);
        return Unit.INSTANCE;
    }

    // Dialog handed in by invoke
    public Object scope;
}
