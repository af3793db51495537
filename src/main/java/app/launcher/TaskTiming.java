/*
 * AutoValue type grouping a context, a name, and start and end clocks; generated code supplies the
 * storage and equality.
 */
package app.launcher;

import android.content.Context;

import com.google.auto.value.AutoValue;
import com.google.android.datatransport.runtime.time.Clock;

@AutoValue
public abstract class TaskTiming {
    public
    abstract Context context();

    public
    abstract String name();

    public
    abstract Clock startTime();

    public
    abstract Clock endTime();
}
