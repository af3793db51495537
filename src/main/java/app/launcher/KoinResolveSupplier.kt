package app.launcher

import app.launcher.KoinComponent

class KoinResolveSupplier(
    private val koinAware: KoinComponent,
) : () -> Any? {
    override operator fun invoke(): Any? {
        val lifecycle = koinAware
        // Resolves ItemRepository from the owner's own scope when it is a ScopeOwner, otherwise
        // from the Koin root scope.
        return (if (lifecycle is ScopeOwner) lifecycle.resolveService() else lifecycle.koin.scopeRegistry.rootScope)
            .get<ItemRepository>(
                ItemRepository::class,
                null,
                null,
            )
    }
}
