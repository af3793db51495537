package app.launcher

import android.os.UserHandle

/** The shortcuts of one app (package and user) changed. */
data class ShortcutChange(val packageName: String, val user: UserHandle?)
