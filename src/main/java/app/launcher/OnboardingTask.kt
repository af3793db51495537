/*
 * OnboardingTask shows the dialog's progress bar, suspends on the view model's finished LiveData
 * through awaitTrue, then hides the bar and finishes setup. awaitTrue returns at once for a value
 * already true and otherwise observes until a true arrives, removing its observer on success or on
 * cancellation.
 */
package app.launcher

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import launcher.FirstStartDialog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Runs when the user answered before the launcher finished preparing: shows the progress bar,
 * waits until the preparation is done, then finishes the setup.
 */
class OnboardingTask(
    private val page: FirstStartDialog,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        page.progressBar.visibility = View.VISIBLE
        page.viewModel.finished.awaitTrue()
        page.progressBar.visibility = View.GONE
        page.finishSetup()
    }
}

/** Suspends until the value is true. */
suspend fun LiveData<Boolean?>.awaitTrue() {
    // A value already true skips observing; null or false waits.
    if (value == true) return
    suspendCancellableCoroutine { cont ->
        val observer = object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                if (value == true) {
                    removeObserver(this)
                    // The isActive check skips resuming a coroutine cancelled meanwhile.
                    if (cont.isActive) cont.resume(Unit)
                }
            }
        }
        // observeForever has no lifecycle owner to stop it, so removal is done by hand on both
        // paths; LiveData requires this call on the main thread.
        observeForever(observer)
        cont.invokeOnCancellation { removeObserver(observer) }
    }
}
