/*
 * Wraps one decoded JSON value and reads it by type, returning null instead of converting when the
 * type does not match.
 */
package app.launcher;

import org.json.JSONObject;

import java.util.Date;

/** One claim of a licence token's payload. */
public class Claim {
    private final Object value;

    public Claim(Object value) {
        this.value = value;
    }

    public boolean isNull() {
        return value == null || value == JSONObject.NULL;
    }

    public String asString() {
        return value instanceof String ? (String) value : null;
    }

    public Long asLong() {
        // Any Number is truncated, so 1.9 reads as 1.
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    /** A NumericDate claim (seconds since the epoch) as a date. */
    public Date asDate() {
        Long seconds = asLong();
        // The seconds are multiplied by 1000, so 60 gives 60,000 ms after the epoch.
        return seconds == null ? null : new Date(seconds * 1000L);
    }
}
