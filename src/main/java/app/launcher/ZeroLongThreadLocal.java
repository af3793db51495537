/*
 * Thread-local whose value starts as Long zero on each thread until it is set.
 */
package app.launcher;

public final class ZeroLongThreadLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return Long.valueOf(0);
    }
}
