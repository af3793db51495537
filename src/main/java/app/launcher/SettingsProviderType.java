/*
 * Translates between user serial numbers and UserHandles through UserCache. Wherever a serial or a
 * handle is unknown, the current user is substituted.
 */
package app.launcher;

import android.os.UserHandle;

/** The user profiles as the shortcut factory reads them: serial numbers and handles. */
public final class SettingsProviderType {
    public final UserCache users;

    public SettingsProviderType(UserCache users) {
        this.users = users;
    }

    public long getCurrentSerial() {
        return users.getCurrentSerial();
    }

    public UserHandle getCurrentUserHandle() {
        return users.getCurrentUser();
    }

    /** The user of a serial number; the current user for an unknown serial. */
    public UserHandle getUserHandle(long serial) {
        UserHandle user = users.getUserForSerial(serial);
        return user != null ? user : users.getCurrentUser();
    }

    /** The serial number of a shortcut's user serial: kept when it names a profile, else the current one. */
    public long getSerialForId(long serial) {
        // Example: the serial of a removed profile returns the current serial, while a serial
        // UserCache still knows comes back unchanged.
        return users.getUserForSerial(serial) != null ? serial : users.getCurrentSerial();
    }

    /** The serial number of a user profile; the current one for an unknown user. */
    public long getSerialForPackage(UserHandle user) {
        // -1 stands for no serial, so a null user and a user lookupSerial cannot match both end at
        // the current serial.
        long serial = user == null ? -1L : users.lookupSerial(user);
        return serial != -1L ? serial : users.getCurrentSerial();
    }
}
