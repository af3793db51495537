/*
 * Immutable value describing one thread in a Crashlytics crash report: its name, importance and
 * stack frames. Equality and hashing use these three values and nothing else.
 */
package app.launcher;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

public final class ThreadState extends CrashlyticsReport.Session.Event.Application.Execution.Thread {
    public final ImmutableList<CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame> frames;
    public final int importance;
    public final String name;

    @Override
    public ImmutableList<CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame> getFrames() {
        return this.frames;
    }

    @Override
    public int getImportance() {
        return this.importance;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public ThreadState(String str, int i, ImmutableList immutableList, ThreadState$ConstructorMarker marker) {
        this.name = str;
        this.importance = i;
        this.frames = immutableList;
    }

    @Override
    public String toString() {
        return "Thread{name=" + this.name + ", importance=" + this.importance + ", frames=" + this.frames + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Matches any Thread implementation through its getters, not only ThreadState, so two
        // instances of different classes with equal values compare equal.
        if (!(obj instanceof CrashlyticsReport.Session.Event.Application.Execution.Thread)) {
            return false;
        }
        CrashlyticsReport.Session.Event.Application.Execution.Thread item = (CrashlyticsReport.Session.Event.Application.Execution.Thread) obj;
        if (!this.name.equals(item.getName()) || this.importance != item.getImportance() || !this.frames.equals(item.getFrames())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three fields with the multiplier 1000003 and XOR, in the same order as equals:
        // (name hash ^ 1000003) * 1000003, then ^ importance, times 1000003, then ^ frames hash.
        // Int overflow wraps silently, which keeps the result in int range.
        return ((((this.name.hashCode() ^ 1000003) * 1000003) ^ this.importance) * 1000003) ^ this.frames.hashCode();
    }
}
