/*
 * Given a weak reference to an Activity, launches the in-app review flow with an already fetched
 * ReviewInfo, stores the launch time in preferences and logs an event. If a completion callback
 * was supplied, it is attached to the flow through a CompletionCallback. When the Activity has
 * already been collected, nothing happens and Unit is returned.
 */
package app.launcher;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Executor;
import com.google.android.play.core.tasks.TaskExecutors;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReviewPromptAction extends Lambda implements Function1 {
    public final RatePromptManager manager;
    public final Task<ReviewInfo> reviewManager;
    public final Function0<Unit> onComplete;

    public ReviewPromptAction(RatePromptManager ratePromptManager, Task<ReviewInfo> pendingResult, Function0<Unit> onComplete) {
        super(1);
        this.manager = ratePromptManager;
        this.reviewManager = pendingResult;
        this.onComplete = onComplete;
    }

    @Override
    public Object invoke(Object obj) {
        WeakReference thisRef = (WeakReference) obj;
        // If the Activity is gone, the whole step is skipped, so no time is stored and no event is
        // logged.
        Activity handler = (Activity) thisRef.get();
        if (handler != null) {
            // Task.getResult throws unless the ReviewInfo task has completed successfully, so this
            // action must only run after that task succeeded.
            Task<Void> flow = ((ReviewManager) this.manager.reviewManager.getValue()).launchReviewFlow(handler, this.reviewManager.getResult());
            // The time is stored in epoch milliseconds at launch, before the review flow finishes.
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = this.manager.prefs.edit();
            editor.putLong("dralalio.launcher.key.LAST_RATE_PROMPT_SHOWN_DATE", now);
            // apply writes asynchronously, so the calling thread does not wait for the disk write.
            editor.apply();
            this.manager.listenerRegistry.logEvent("rate_prompt_requested", null);
            if (this.onComplete != null) {
                CompletionCallback callback = new CompletionCallback(this.onComplete, 1);
                Objects.requireNonNull(flow);
                // With the main-thread executor, the completion callback runs on the UI thread.
                Executor executor = TaskExecutors.MAIN_THREAD;
                // A flow that has already completed still reaches the new listener.
                flow.addOnCompleteListener(executor, callback);
            }
        }
        return Unit.INSTANCE;
    }
}
