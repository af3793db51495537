/*
 * Immutable AutoValue record that holds an installation's identifier, auth and refresh tokens,
 * expiry, creation time and registration status, plus checks that sort the status code into
 * groups. Instances come from the generated builder, and toBuilder copies an existing record so it
 * can be changed; the builder shown here sets only the status.
 */
package app.launcher;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class InstallationTokenResult {
    /**
     * Zero matches none of the three status checks below, so each of them returns false for it.
     */
    public static final int STATUS_NONE = 0;

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract InstallationTokenResult build();

        public abstract Builder setRegistrationStatus(int registrationStatus);
    }

    public abstract String getFid();

    public abstract long getExpiresInSecs();

    public abstract String getAuthToken();

    public abstract String getRefreshToken();

    public abstract int getRegistrationStatus();

    public abstract String getIdentifier();

    public abstract long getTokenCreationEpochInSecs();

    public abstract Builder toBuilder();

    static {
        // Checks the required properties of a default entry
        Long zero = 0L;
        EnumChecks.checkNotNull(1, "Null registrationStatus");
        String missing;
        if (zero == null) {
            missing = " expiresInSecs";
        } else {
            missing = "";
        }
        if (zero == null) {
            missing = StringConcat.concat(missing, " tokenCreationEpochInSecs");
        }
        // Names are added only for null values, and zero is a non-null literal, so missing stays
        // empty and no exception is thrown.
        if (!missing.isEmpty()) {
            throw new IllegalStateException(StringConcat.concat("Missing required properties:", missing));
        }
        zero.longValue();
        zero.longValue();
    }

    public boolean isRegistered() {
        int registrationStatus = getRegistrationStatus();
        // Statuses 1 and 2 both count as registered; status 3 matches none of the three checks.
        return registrationStatus == 2 || registrationStatus == 1;
    }

    public boolean isErrored() {
        return getRegistrationStatus() == 4;
    }

    public boolean isUnregistered() {
        return getRegistrationStatus() == 5;
    }
}
