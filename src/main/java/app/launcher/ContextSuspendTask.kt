package app.launcher

import android.content.Context

class ContextSuspendTask(
    private val loader: ListItem, @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (CoroutineScope2, Context) -> Any? {
    override suspend operator fun invoke(
        scope: CoroutineScope2,
        context: Context
    ): Any? {
        return loader.loadIcon(context)
    }
}
