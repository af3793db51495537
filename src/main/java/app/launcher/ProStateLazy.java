/*
 * Resolves the PurchaseManager from Koin when invoked, serving as the initializer of a lazy. It
 * looks in the receiver's own scope when that is a KoinScopeComponent, otherwise in the root scope
 * of the receiver's Koin.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class ProStateLazy extends Lambda implements Function0 {
	public final KoinComponent koinComponent;

	public ProStateLazy(KoinComponent receiver, Qualifier qualifier, Function0 parameters) {
		super(0);
		this.koinComponent = receiver;
	}

	@Override
	public final Object invoke() {
		// A lookup runs on each invoke; keeping one instance is left to the Lazy that wraps this.
		return (this.koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) this.koinComponent).getScope() : this.koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null);
	}
}
