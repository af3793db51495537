/*
 * Suspending LauncherItem extension that returns loadIcon's result for the given context.
 */
package app.launcher

import android.content.Context

suspend fun LauncherItem.ContextSuspendAction(context: Context) = loadIcon(context)
