package app.launcher;

public final class ContinuationImpl extends ContinuationImpl2 {
	public ContinuationImpl(AutomationLauncher automationLauncher, ArchModule<? super ContinuationImpl> archModule) {
		super((ArchModule) archModule);
		this.owner = automationLauncher;
	}

	public Object result;
	public int label;
	public Object pendingValue;
	public final AutomationLauncher owner;

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		// Setting the sign bit marks a resume, telling sendLaunchRequest to continue from the
		// saved label rather than start over.
		this.label |= Integer.MIN_VALUE;
		return AutomationLauncher.sendLaunchRequest(this.owner, null, null, this);
	}
}
