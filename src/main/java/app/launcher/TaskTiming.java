package app.launcher;

import android.content.Context;

import com.google.auto.value.AutoValue;

/**
 * AutoValue generates the concrete subclass implementing these accessors, including equals and
 * hashCode.
 */
@AutoValue
public abstract class TaskTiming {
    public
    abstract Context context();

    public
    abstract String name();

    public
    abstract TimeSource startTime();

    public
    abstract TimeSource endTime();
}
