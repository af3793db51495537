/*
 * Suspending ListItem extension that returns loadIcon's result for the scope's sharedState.
 */
package app.launcher

import android.content.Context

suspend fun ListItem.ContextContinuation(scope: RequestState, context: Context) =
    loadIcon(scope.sharedState)
