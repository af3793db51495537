package app.launcher;

import android.os.UserHandle;

/** Reads the user of an AppEntry (its user field, which Kotlin can't tell from getPackageName()). */
final class AppEntryUser {
    private AppEntryUser() {
    }

    static UserHandle of(AppEntry entry) {
        return entry.packageName;
    }
}
