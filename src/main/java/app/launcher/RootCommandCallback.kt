/*
 * Resumes a suspended coroutine with whether a root shell job finished with exit code 0.
 */
package app.launcher

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import com.topjohnwu.superuser.Shell

class RootCommandCallback(private val continuation: Continuation<Boolean>) : Shell.ResultCallback {
    override fun onResult(result: Shell.Result) {
        continuation.resume(result.code == 0)
    }
}
