/*
 * Declares the lookups between user profiles, their UserHandles and their serial numbers, plus
 * quiet mode and badged labels. An unknown profile is handled two ways: lookupSerial answers -1
 * while getSerial throws, and requireSerial turns a -1 into an EntityException, so the two can be
 * chained. Quiet mode is read through a QuietModeStates object rather than per handle, so several
 * profiles can be checked against one snapshot.
 */
package app.launcher;

import android.os.UserHandle;

import java.util.List;

/**
 * The user profiles of the device (the main user and work profiles): their handles and serial
 * numbers, their quiet mode and their badged labels. UserProfileManager implements it.
 */
public interface UserCache {

    /** Whether each profile was in quiet mode when the snapshot was taken. */
    interface QuietModeStates {
        boolean isQuietModeEnabled(UserHandle userHandle);
    }

    long getCurrentSerial();

    /** Null for a serial of no known profile. */
    UserHandle getUserForSerial(long serial);

    /** Throws EntityException for an unknown or null handle. */
    long getSerial(UserHandle userHandle);

    UserHandle getCurrentUser();

    boolean isCurrentUser(UserHandle userHandle);

    List<UserHandle> getUserList();

    /** -1 for an unknown or null handle. */
    long lookupSerial(UserHandle userHandle);

    /** Throws EntityException when serial is -1. */
    long requireSerial(long serial);

    QuietModeStates getQuietModeStates();

    String getBadgedLabel(String label, UserHandle userHandle);

    /**
     * Sets quiet mode for every profile together, not for one handle.
     */
    void setQuietModeForAll(boolean enabled);

    // The same values under the names other callers use.

    default UserHandle getUserId() {
        return getCurrentUser();
    }

    default UserHandle getIconRegistry(long serial) {
        // Returns null for an unknown serial, as getUserForSerial does.
        return getUserForSerial(serial);
    }

    default List<UserHandle> getUserHandles() {
        return getUserList();
    }

    default List<UserHandle> userProfiles() {
        return getUserList();
    }

    /** Whether activities of the user can be started directly (with a plain intent): only the current user's. */
    default boolean listOfNonEmpty(UserHandle userHandle) {
        return isCurrentUser(userHandle);
    }
}
