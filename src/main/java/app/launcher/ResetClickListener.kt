package app.launcher

import android.view.View
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ResetClickListener(
    private val source: LabelRenamer,
    private val name: String,
    continuation: Continuation<Any?>?
) : SuspendLambda(3, continuation), Function3<SimpleSheetDialog, View, Continuation<Any?>?, Any?> {

    // 0 = not started yet, 1 = resumed after renameItem suspended
    private var label: Int = 0

    /**
     * Each click builds a fresh instance, so the label state never carries over from one click to
     * the next.
     */
    override fun invoke(dialog: SimpleSheetDialog, view: View, continuation: Continuation<Any?>?): Any? {
        return ResetClickListener(source, name, continuation).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // This is set before the call, so a resume after suspension goes to branch 1 and
                // does not call renameItem again.
                label = 1
                if (LabelRenamer.renameItem(source, name, name, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
