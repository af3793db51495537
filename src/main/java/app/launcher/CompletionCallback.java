/*
 * Adapts a Kotlin callback to a Play Core OnCompleteListener. Each completion invokes the callback
 * once, without reading the task's result or exception, so success and failure are handled alike.
 */
package app.launcher;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import kotlin.jvm.functions.Function0;

/** Runs the callback when a Play Core task completes, whatever its outcome. */
@SuppressWarnings("rawtypes")
public final class CompletionCallback implements OnCompleteListener {
    public final Function0<?> callback;
    public final int kind;

    public CompletionCallback(Function0<?> callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        callback.invoke();
    }
}
