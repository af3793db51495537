package app.launcher

import android.content.Context

class ContextSuspendTask(
    private val loader: ContextLoader
){
    suspend operator fun invoke(
        scope: CoroutineScope2,
        context: Context
    ): Any? {
        return loader.load(context)
    }
}
