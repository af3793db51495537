package app.launcher

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

@Suppress("UNCHECKED_CAST")
class ResolveSourceLambda(val source: ShortcutTarget, continuation: Continuation<in ResolveSourceLambda>?) :
    SuspendLambda(3, continuation as Continuation<Any?>?), Function3<Any?, Any?, Any?, Any?> {
    var host: Any? = null
    var label = 0

    override fun invoke(scope: Any?, context: Any?, continuation: Any?): Any? {
        scope as CoroutineScope2
        context as Context
        val lambda = ResolveSourceLambda(source, continuation as Continuation<in ResolveSourceLambda>?)
        lambda.host = scope
        return lambda.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        var outcome = result
        when (label) {
            0 -> {
                ResultUtils.throwOnFailure(outcome)
                val sharedState = (host as CoroutineScope2).sharedState
                // label is set before the call, so a resume after suspension enters branch 1 with
                // the loaded result.
                label = 1
                outcome = source.loadIcon(sharedState, this)
                if (outcome === suspended) {
                    return suspended
                }
            }
            // On resume, outcome is the icon result delivered to the continuation; any failure is
            // thrown here.
            1 -> ResultUtils.throwOnFailure(outcome)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return outcome
    }
}
