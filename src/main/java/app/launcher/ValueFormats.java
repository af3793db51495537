/*
 * One pattern, compiled once and shared by all callers.
 */
package app.launcher;

import java.util.regex.Pattern;

/** The form a value typed into a ValueEditor must have: digits with an optional decimal part. */
public final class ValueFormats {
    /**
     * Accepts "-12.50"; rejects "+1", "1." and ".5".
     */
    public static final Pattern VALUE_PATTERN = Pattern.compile("-?\\d+(\\.\\d+)?");

    private ValueFormats() {
    }
}
