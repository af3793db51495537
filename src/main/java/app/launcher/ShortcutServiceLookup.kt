package app.launcher

import app.launcher.McmXnmDW86g7yb6qWFl0eEn
import app.launcher.mGAG1n3ERo
import app.launcher.ucp3AB7jZLP9dWYapTQ

/**
 * Resolves an ItemState from whichever scope the given container exposes; the constructor's
 * qualifier and parameters are never used.
 */
internal class ShortcutServiceLookup(private val koin: mGAG1n3ERo, qualifier: ucp3AB7jZLP9dWYapTQ?, parameters: (() -> Any?)?) : () -> ItemState {
    override fun invoke(): ItemState {
        // A McmXnmDW86g7yb6qWFl0eEn supplies its own scope; anything else falls back to the
        // container-wide one.
        val scope = when (koin) {
            is McmXnmDW86g7yb6qWFl0eEn -> koin.aKx4YyhsFI()
            else -> koin.getKoin().G2RoPnR6mjwPxMnS.aKx4YyhsFI
        }
        // The qualifier and parameters are not passed on to the lookup.
        return scope.YQ56KqvXSpiiXbbiVpE(ItemState::class, null, null)
    }
}
