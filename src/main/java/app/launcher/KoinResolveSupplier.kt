/*
 * Resolves the ItemRepository from Koin each time it is invoked, acting as a no-argument function.
 */
package app.launcher

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi

class KoinResolveSupplier(
    private val koinAware: KoinComponent,
) : () -> Any? {
    @OptIn(KoinInternalApi::class)
    override operator fun invoke(): Any? {
        val lifecycle = koinAware
        // A component with its own scope resolves from that scope, and any other component
        // resolves from the root scope; no qualifier or parameters are passed.
        return (if (lifecycle is KoinScopeComponent) lifecycle.scope else lifecycle.getKoin().scopeRegistry.rootScope)
            .get<ItemRepository>(
                ItemRepository::class,
                null,
                null,
            )
    }
}
