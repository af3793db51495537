/*
 * Coroutine body that turns the integration state off through the frontend bridge. Each invocation
 * builds a fresh instance carrying the same client and weak activity reference, so runs share no
 * coroutine state. The result is reported to an IntegrationCallback, and the activity is held only
 * weakly while that happens.
 */
package app.launcher;

import android.app.Activity;

import java.lang.ref.WeakReference;

import ninja.sesame.lib.bridge.v1.SesameFrontend;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class IntegrationStateContinuation
extends SuspendLambda
implements Function3<Object, Object, Object, Object> {
    public final SesameIntegration client;
    public final WeakReference<Activity> activityRef;

    public IntegrationStateContinuation(SesameIntegration sesameIntegration, WeakReference<Activity> weakReference, Continuation<? super IntegrationStateContinuation> continuation) {
        super(3, (Continuation) continuation);
        this.client = sesameIntegration;
        this.activityRef = weakReference;
    }

    @Override
    public Object invoke(Object scope, Object view, Object continuation) {
        // A new instance is bound to the supplied continuation and run at once with Unit as the
        // resumed value; the scope and view arguments are ignored.
        return new IntegrationStateContinuation(this.client, this.activityRef, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the value passed in carries a failure, so nothing is sent after an error.
        ResultKt.throwOnFailure(result);
        SesameIntegration client = this.client;
        // The false flag here and in the callback marks the integration as disabled.
        SesameFrontend.setIntegrationState(client.context, false, new IntegrationCallback(false, client, this.activityRef));
        return Unit.INSTANCE;
    }
}
