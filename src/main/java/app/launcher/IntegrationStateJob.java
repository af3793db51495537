/*
 * Kotlin coroutine body that switches the Sesame integration on for the host by calling
 * SesameFrontend.setIntegrationState with true and a callback that holds the host and a weak
 * reference to the activity. Function3.invoke is the direct three-argument entry point and
 * invokeSuspend is the resumed path, and both reach that same call.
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

public final class IntegrationStateJob extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public final SesameIntegration host;
    public final WeakReference<Activity> viewRef;

    public IntegrationStateJob(SesameIntegration host, WeakReference<Activity> viewRef,
            Continuation<? super IntegrationStateJob> completion) {
        // Arity 3 matches the Function3 interface, and the completion continuation is handed to
        // SuspendLambda.
        super(3, (Continuation) completion);
        this.host = host;
        this.viewRef = viewRef;
    }

    @Override
    public Object invoke(Object scope, Object view, Object continuation) {
        SesameIntegration host;
        WeakReference<Activity> viewRef;
        // does the same work as invokeSuspend directly; the new job itself is not used
        new IntegrationStateJob(host = this.host, viewRef = this.viewRef, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(unit);
        // The activity stays weakly held, so the callback does not keep it from being collected.
        SesameFrontend.setIntegrationState(host.sesameHost, true, new IntegrationStateCallback(true, host, viewRef));
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If obj carries a failed Result, this rethrows it, so the integration state is not set
        // after a failure.
        ResultKt.throwOnFailure(obj);
        SesameIntegration host = this.host;
        WeakReference<Activity> viewRef = this.viewRef;
        SesameFrontend.setIntegrationState(host.sesameHost, true, new IntegrationStateCallback(true, host, viewRef));
        return Unit.INSTANCE;
    }
}
