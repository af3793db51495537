/*
 * Kotlin suspend lambda of three arguments that, when run, rethrows a failed resume result and
 * otherwise calls NotificationState.attach on its owner, finishing with Unit.
 */
package app.launcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class ClickContinuation extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public final NotificationState owner;

    public ClickContinuation(NotificationState owner, Continuation<? super ClickContinuation> completion) {
        super(3, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public Object invoke(Object scope, Object view, Object completion) {
        // Each call builds a fresh instance bound to the given completion and runs its body at
        // once, ignoring the scope and view arguments.
        return new ClickContinuation(this.owner, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        NotificationState.attach(this.owner);
        return Unit.INSTANCE;
    }
}
