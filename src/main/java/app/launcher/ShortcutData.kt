/*
 * Wraps one ShortcutInfo from LauncherApps, computing its flags once and reading the other fields
 * from the info. Equality and hashing use only package, id and user, so the same shortcut reported
 * twice counts as one.
 */
package app.launcher

import android.content.ComponentName
import android.content.pm.ShortcutInfo
import android.os.UserHandle

/**
 * One of an app's shortcuts as LauncherApps reports it. Flags: 1 dynamic, 2 declared in the
 * manifest, 4 pinned, 8 disabled, 0x10 pinned by the user (such shortcuts are kept when an app's
 * list is cut short).
 */
class ShortcutData(@JvmField val info: ShortcutInfo) {
    /**
     * A pinned shortcut sets both 4 and 0x10; a pinned shortcut declared in the manifest gives 2
     * or 4 or 0x10, which is 0x16.
     */
    @JvmField val flags: Int = (if (info.isDynamic) FLAG_DYNAMIC else 0) or
        (if (info.isDeclaredInManifest) FLAG_MANIFEST else 0) or
        (if (info.isPinned) FLAG_PINNED or FLAG_USER_PINNED else 0) or
        (if (!info.isEnabled) FLAG_DISABLED else 0)

    val id: String get() = info.id
    val packageName: String get() = info.`package`
    val user: UserHandle get() = info.userHandle
    val activity: ComponentName? get() = info.activity
    val rank: Int get() = info.rank
    /**
     * The short label comes first, then the long label, then the shortcut id, so the label is
     * never null.
     */
    val label: CharSequence get() = info.shortLabel ?: info.longLabel ?: info.id
    val isPinned: Boolean get() = info.isPinned
    val isEnabled: Boolean get() = info.isEnabled

    /**
     * Flags, rank and labels are left out, so a shortcut whose pinned state changed still equals
     * its earlier report.
     */
    override fun equals(other: Any?): Boolean =
        other is ShortcutData && other.id == id && other.packageName == packageName && other.user == user

    /**
     * Uses the same three fields as equals, so equal shortcuts hash alike.
     */
    override fun hashCode(): Int = (packageName.hashCode() * 31 + id.hashCode()) * 31 + user.hashCode()

    override fun toString(): String = "ShortcutData($packageName/$id, flags=$flags)"

    companion object {
        const val FLAG_DYNAMIC = 1
        const val FLAG_MANIFEST = 2
        const val FLAG_PINNED = 4
        const val FLAG_DISABLED = 8
        const val FLAG_USER_PINNED = 0x10
    }
}
