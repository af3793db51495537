/*
 * Data holders for shortcut syncing, plus a singleton that reads the stored shortcuts.
 * pendingChanges looks up the profiles through Koin and keeps only database rows of type 0. It
 * turns each into a PackageInfoRecord whose version is the row's timestamp and whose user is
 * resolved from the stored serial.
 */
package app.launcher

import android.os.UserHandle
import org.koin.java.KoinJavaComponent

/** The key fields of an app's shortcut (NscSyncWorker compares them): its last change is the version. */
data class PackageInfoRecord(val packageName: String, val shortcutId: String, val userId: UserHandle?, val version: Long)

/** An app (in a profile) whose shortcuts changed. */
data class ChangedPackage(val packageName: String, val user: UserHandle?)

/** The apps whose shortcuts changed while the launcher was not running. */
class PackageChangeList : ArrayList<ChangedPackage>()

/** The app shortcuts the launcher stored, as it saw them last (NscSyncWorker's cache). */
object StoredShortcutKeys {
    /**
     * Returns the singleton itself, for callers that ask for a default instance.
     */
    fun sharedDefault(): StoredShortcutKeys = this

    fun pendingChanges(): List<PackageInfoRecord> {
        val users = KoinJavaComponent.get<LauncherAppsManager>(LauncherAppsManager::class.java).users
        // Null package names and shortcut ids become empty strings, so every record has non-null
        // keys; only the user field stays nullable.
        return shortcutDatabase().all().filter { it.type == 0 }
            .map { PackageInfoRecord(it.packageName ?: "", it.shortcutId ?: "", users.userForSerial(it.userHandleId), it.timestamp) }
    }
}

/** Where the sync worker reads the stored shortcuts. */
val IconContext.installer: StoredShortcutKeys get() = StoredShortcutKeys
