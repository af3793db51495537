/*
 * Configuration flag whose raw String values are parsed as Long or Double, depending on which
 * constructor built it.
 */
package app.launcher;

public final class MeasurementFlag extends ConfigFlag {
    // 0 parses values as Long, 1 as Double
    public final int valueType;

    public MeasurementFlag(FlagSource flagSource, String str, Long l) {
        super(flagSource, str, l);
        this.valueType = 0;
    }

    /**
     * This constructor fixes the flag name to the double test flag and selects Double parsing.
     */
    public MeasurementFlag(FlagSource flagSource, Double d) {
        super(flagSource, "measurement.test.double_flag", d);
        this.valueType = 1;
    }

    @Override
    public final Object parseValue(Object obj) {
        Number number = null;
        // With valueType 0, "42" gives 42L and "4.2" gives null. Any other valueType gives Double
        // parsing, so "1e3" gives 1000.0 and "abc" gives null.
        switch (this.valueType) {
            case 0:
                try {
                    return Long.valueOf(Long.parseLong((String) obj));
                } catch (NumberFormatException unused) {
                    String name = getName();
                    new StringBuilder(String.valueOf(name).length() + 25 + ((String) obj).length());
                    // number is still null here, so a parse failure yields null and never an
                    // exception.
                    return number;
                }
            default:
                try {
                    return Double.valueOf(Double.parseDouble((String) obj));
                } catch (NumberFormatException unused2) {
                    String name2 = getName();
                    new StringBuilder(String.valueOf(name2).length() + 27 + ((String) obj).length());
                    return number;
                }
        }
    }
}
