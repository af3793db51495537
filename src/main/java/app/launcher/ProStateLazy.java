package app.launcher;

/**
 * Deferred lookup of PurchaseManager, using the same scope-or-registry choice as the dialog
 * manager.
 */
public final class ProStateLazy extends FunctionBase implements Function0 {
	public final KoinComponent koinComponent;

	/**
	 * The qualifier and parameters are accepted but not kept; the lookup always uses the default
	 * binding.
	 */
	public ProStateLazy(KoinComponent receiver, Qualifier qualifier, Function0 parameters) {
		super(0);
		this.koinComponent = receiver;
	}

	@Override
	public final Object invoke() {
		return (this.koinComponent instanceof ScopeOwner ? ((ScopeOwner) this.koinComponent).getScope() : this.koinComponent.getKoin().instances.scopeRegistry).get(QualifierFactory.provideSharedValue(PurchaseManager.class), null, null);
	}
}
