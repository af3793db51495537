package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

/**
 * A contract specifying that an activity can be called with an input of type {@code I} and produce
 * an output of type {@code O}.
 */
public abstract class ActivityResultContract<I, O> {

    public abstract Intent createIntent(Context context, @SuppressLint("UnknownNullness") I input);

    /**
     * Null means no result is available without launching the intent.
     */
    public SynchronousResult<O> getSynchronousResult(Context context, @SuppressLint("UnknownNullness") I input) {
        return null;
    }

    @SuppressLint("UnknownNullness")
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * The wrapper lets a null value be told apart from having no synchronous result.
     */
    public static final class SynchronousResult<T> {
        @SuppressLint("UnknownNullness")
        public final T value;

        public SynchronousResult(@SuppressLint("UnknownNullness") T value) {
            this.value = value;
        }

    }
}
