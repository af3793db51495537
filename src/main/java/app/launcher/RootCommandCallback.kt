package app.launcher

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class RootCommandCallback(private val continuation: Continuation<Boolean>) : TaskCallbacks.ResultCallback {
    override fun onResult(result: TaskCallbacks.CommandResult) {
        // Resumes with true only for exit code zero; any other code counts as failure.
        continuation.resume((result as ObjectHolder).exitCode == 0)
    }
}
