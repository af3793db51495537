/*
 * Holds the state of a paused sendLaunchRequest call so that it can resume where it stopped.
 */
package app.launcher;

import kotlin.coroutines.Continuation;

public final class SendLaunchRequestContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
	public SendLaunchRequestContinuation(AutomationLauncher automationLauncher, Continuation<? super SendLaunchRequestContinuation> completion) {
		super((Continuation) completion);
		this.owner = automationLauncher;
	}

	public Object result;
	/**
	 * label records the step sendLaunchRequest had reached, and result holds the value it resumes
	 * with.
	 */
	public int label;
	public Object pendingValue;
	public final AutomationLauncher owner;

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		// Setting the sign bit marks a resume, telling sendLaunchRequest to continue from the
		// saved label rather than start over.
		this.label |= Integer.MIN_VALUE;
		// The first two arguments are passed as null; on resume the call is driven by the state
		// kept in this object.
		return this.owner.sendLaunchRequest(null, null, this);
	}
}
