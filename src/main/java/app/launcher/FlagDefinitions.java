/*
 * Only holds the static flag constants; the private constructor keeps it from being instantiated.
 */
package app.launcher;

/** The flags the app reads through FlagValues. */
public final class FlagDefinitions {
    /** Upper limit of entries kept; 100 unless set. */
    public static final Flag<Long> limitFlag = new Flag<>("limit", 100L);

    private FlagDefinitions() {
    }
}
