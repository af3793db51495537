/*
 * Completion callback for the review-info request; it holds the rate prompt manager and the
 * caller's onComplete. A failed task returns without touching anything. A successful one raises
 * the cache holder's pending flag, then sets a ReviewPromptAction that carries the task and
 * onComplete. onComplete is never called here; it travels inside the action.
 */
package app.launcher;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Receives the review information the rate prompt asked for. The review flow needs an activity, so
 * it is handed to the home activity (ReviewPromptAction through HomeActivityController) to launch;
 * a failed request shows nothing.
 */
public final class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {
    public final RatePromptManager manager;
    public final Function0<Unit> onComplete;

    public ReviewRequestListener(RatePromptManager manager, Function0<Unit> onComplete) {
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (!task.isSuccessful()) {
            return;
        }
        LiveState holder = manager.reviewManagerStore.cacheHolder;
        holder.pending.set(true);
        holder.setValue(new ReviewPromptAction(manager, task, onComplete));
    }
}
