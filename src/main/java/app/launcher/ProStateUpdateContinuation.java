/*
 * Publishes a ProStateUpdate to the LiveState held by the source's HomeActivityController. invoke
 * makes a fresh copy bound to the given continuation, stores the CoroutineScope in result and runs
 * invokeSuspend directly. invokeSuspend builds the update from the scope and the stored source,
 * index, listeners and state, marks the live state ready, then sets the update as its value.
 */
package app.launcher;

import java.util.Collection;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

public final class ProStateUpdateContinuation extends SuspendLambda implements Function3<Object, Object, Object, Object> {
	public final SyncContext source;
	public final int index;
	public final Collection<SyncContext.TopAppInfo> listeners;
	public final DialogState state;

	public ProStateUpdateContinuation(SyncContext source, int index, Collection<SyncContext.TopAppInfo> listeners, DialogState state, Continuation<? super ProStateUpdateContinuation> completion) {
		super(3, (Continuation) completion);
		this.source = source;
		this.index = index;
		this.listeners = listeners;
		this.state = state;
	}

	/** The step as the usage dialog's button action; the continuation is given when it runs. */
	public ProStateUpdateContinuation(SyncContext source, int index, Collection<SyncContext.TopAppInfo> listeners, DialogState state) {
		this(source, index, listeners, state, null);
	}

	@Override
	public Object invoke(Object p1, Object p2, Object p3) {
		CoroutineScope scope = (CoroutineScope) p1;
		Continuation completion = (Continuation) p3;
		// A new instance per call leaves this one unchanged, so it can be invoked again and each
		// run gets its own result slot.
		ProStateUpdateContinuation continuation = new ProStateUpdateContinuation(this.source, this.index, this.listeners, this.state, completion);
		continuation.result = scope;
		Unit unit = Unit.INSTANCE;
		// invokeSuspend never suspends, so its return value is not checked and Unit is returned
		// directly.
		continuation.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		ResultKt.throwOnFailure($result);
		CoroutineScope scope = (CoroutineScope) this.result;
		SyncContext syncContext = this.source;
		int index = this.index;
		Collection<SyncContext.TopAppInfo> listeners = this.listeners;
		DialogState state = this.state;
		HomeActivityController controller = syncContext.scheduler;
		ProStateUpdate update = new ProStateUpdate(scope, index, syncContext, listeners, state);
		LiveState liveState = controller.cacheHolder;
		// ready is set before setValue, so it already holds true when the new value is set.
		liveState.ready.set(true);
		liveState.setValue(update);
		return Unit.INSTANCE;
	}

	/**
	 * Holds the CoroutineScope given to invoke until invokeSuspend casts it back.
	 */
	public Object result;
}
