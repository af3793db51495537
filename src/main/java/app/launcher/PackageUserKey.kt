package app.launcher

import android.os.UserHandle

/** An app of one user profile: its package and the user. */
data class PackageUserKey(val packageName: String?, val user: UserHandle?)
