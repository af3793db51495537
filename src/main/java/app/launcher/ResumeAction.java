/*
 * A callback with two behaviours chosen by switchIndex: 0 runs the target as a TaskTarget, and any
 * other value resumes the target as a Continuation with Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ResumeAction extends CallbackBase {
    public final int switchIndex;
    public final Object target;

    public ResumeAction(Object arg, int i) {
        this.switchIndex = i;
        this.target = arg;
    }

    @Override
    public void onFailure(Throwable cause) {
        // The cause is ignored; for example, index 0 with a TaskTarget calls run, and index 1 with
        // a Continuation resumes it.
        switch (this.switchIndex) {
            case 0:
                ((TaskTarget) this.target).run();
                return;
            default:
                ((Continuation) this.target).resumeWith(Unit.INSTANCE);
                return;
        }
    }

    @Override
    public Object invoke(Object obj) {
        // Both branches delegate to onFailure, which picks the behaviour; the argument must be a
        // Throwable or null, or the cast fails.
        return switch (this.switchIndex) {
            case 0 -> {
                onFailure((Throwable) obj);
                yield Unit.INSTANCE;
            }
            default -> {
                onFailure((Throwable) obj);
                yield Unit.INSTANCE;
            }
        };
    }
}
