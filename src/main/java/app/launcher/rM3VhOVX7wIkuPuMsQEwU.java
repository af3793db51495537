package app.launcher;

/** Null-safe equality used by the value types' equals methods. */
public final class rM3VhOVX7wIkuPuMsQEwU {
    private rM3VhOVX7wIkuPuMsQEwU() {
    }

    /** True when both are null or {@code a.equals(b)}. */
    public static boolean vbXSw0SEbra70AvT8kK(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
