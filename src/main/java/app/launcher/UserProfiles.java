/*
 * Wraps one UserCache and forwards each question to it, with no caching of its own. Quiet mode has
 * two paths: isQuietModeEnabled fetches a fresh QuietModeStates on every call, while
 * getUserChecker fixes one states object that every later isQuietMode call on that checker reads.
 */
package app.launcher;

import android.os.UserHandle;

/**
 * The user profiles as the icon code asks about them: serial numbers, the current user and
 * whether a profile is paused (quiet mode), answered by the {@link UserCache}.
 */
public final class UserProfiles {
    public final UserCache users;

    public UserProfiles(UserCache users) {
        this.users = users;
    }

    /** A paused work profile's icons are drawn without colour and without a badge. */
    public boolean isQuietModeEnabled(UserHandle user) {
        return users.getQuietModeStates().isQuietModeEnabled(user);
    }

    public UserHandle getUserHandle() {
        return users.getCurrentUser();
    }

    /**
     * Both serial getters go to getSerial, so an unknown or null handle throws EntityException
     * instead of giving -1; getSerialNumber in UserManagerHelper gives -1 instead.
     */
    public long getSerialForUser(UserHandle user) {
        return users.getSerial(user);
    }

    public long getUserSerial(UserHandle user) {
        return users.getSerial(user);
    }

    public UserHandle getUserForSerial(long serial) {
        return users.getUserForSerial(serial);
    }

    /** The current user's serial, the key of its stored apps. */
    public long getCurrentSerial() {
        return users.getCurrentSerial();
    }

    public UserChecker getUserChecker() {
        return new UserChecker(users.getQuietModeStates());
    }

    /** Quiet mode of the profiles at the time it was asked for. */
    public static final class UserChecker {
        private final UserCache.QuietModeStates states;

        UserChecker(UserCache.QuietModeStates states) {
            this.states = states;
        }

        public boolean isQuietMode(UserHandle user) {
            return states.isQuietModeEnabled(user);
        }
    }
}
