package app.launcher;

import android.content.ComponentCallbacks;

/**
 * Resolves FontProvider from the component's scope when invoked. Only the first constructor
 * argument is kept.
 */
public final class ServiceLookup extends FunctionBase implements Function0 {
    public final ComponentCallbacks $this_inject;

    public ServiceLookup(ComponentCallbacks qnw, ScopeQualifier rw, Function0 vfw) {
        super(0);
        this.$this_inject = qnw;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks qnw = this.$this_inject;
        return Coroutines.getScope(qnw).getComponent(KotlinClasses.of(FontProvider.class), null, null);
    }
}
