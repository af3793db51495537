/*
 * Caps a stack trace at a fixed number of frames.
 */
package app.launcher;

public class StackTraceTrimmer implements StackTraceFilter {
    public final int maxDepth;

    public StackTraceTrimmer(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    // Keeps the outermost frames from both ends and drops the middle.
    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTraceElementArr) {
        // An array at or under the limit is returned as the same instance, not a copy.
        if (stackTraceElementArr.length <= this.maxDepth) {
            return stackTraceElementArr;
        }
        // When the limit is odd, the head gets the extra frame. With a limit of 5 and 8 frames,
        // frames 0 to 2 and 6 to 7 are kept.
        int i = this.maxDepth / 2;
        StackTraceElement[] stackTraceElementArr2 = new StackTraceElement[this.maxDepth];
        int i2 = this.maxDepth - i;
        System.arraycopy(stackTraceElementArr, 0, stackTraceElementArr2, 0, i2);
        System.arraycopy(stackTraceElementArr, stackTraceElementArr.length - i, stackTraceElementArr2, i2, i);
        return stackTraceElementArr2;
    }
}
