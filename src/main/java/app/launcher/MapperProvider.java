/*
 * Resolves the NotificationDotsController from Koin when invoked, so SwipeableListItem can put off
 * the lookup until replaceItems first needs its mapper.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class MapperProvider extends Lambda implements Function0 {
    public final KoinComponent owner;

    public MapperProvider(KoinComponent koinComponent, Qualifier continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    /**
     * Nothing is cached here, and a second invoke repeats the lookup. Single resolution per item
     * comes from the Lazy wrapper in SwipeableListItem.
     */
    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(NotificationDotsController.class), null, null);
    }
}
