/*
 * Singleton access to flag values; Values.limit reads limitFlag on every call, so an override set
 * later is seen at once.
 */
package app.launcher;

/** The current values of the flags of FlagDefinitions. */
public final class FlagValues {
    public static final FlagValues INSTANCE = new FlagValues();
    private final Values values = new Values();

    private FlagValues() {
    }

    public Values get() {
        return values;
    }

    public static final class Values {
        public long limit() {
            return FlagDefinitions.limitFlag.get();
        }
    }
}
