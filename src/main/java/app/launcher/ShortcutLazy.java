/*
 * Lazy initializer that resolves a ShortcutResolver from Koin when invoked, passing the stored
 * qualifier and parameter supplier; it constructs nothing itself.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class ShortcutLazy extends Lambda implements Function0 {

    public final KoinComponent val$shortcutResolver;
    public final Qualifier val$qualifier;
    public final Function0 val$parameters;

    public ShortcutLazy(KoinComponent component, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.val$shortcutResolver = component;
        this.val$qualifier = qualifier;
        this.val$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        final KoinComponent component = this.val$shortcutResolver;
        // Takes the component's own scope when it is a KoinScopeComponent, otherwise its Koin root
        // scope; the lookup runs on every invoke, so caching is left to the wrapping Lazy.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(ShortcutResolver.class), this.val$qualifier, this.val$parameters);
    }
}
