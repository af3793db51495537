package app.launcher

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.Qualifier

/**
 * Resolves an ItemState from whichever scope the given container exposes; the constructor's
 * qualifier and parameters are never used.
 */
internal class ShortcutServiceLookup(private val koin: KoinComponent, qualifier: Qualifier?, parameters: (() -> Any?)?) : () -> ItemState {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ItemState {
        // A KoinScopeComponent supplies its own scope; anything else falls back to the
        // container-wide one.
        val scope = when (koin) {
            is KoinScopeComponent -> koin.scope
            else -> koin.getKoin().scopeRegistry.rootScope
        }
        // The qualifier and parameters are not passed on to the lookup.
        return scope.get(ItemState::class, null, null)
    }
}
