package app.launcher

import android.os.UserHandle

/** The user profiles as the shortcut code asks about them. */
typealias UserManagerHelper = IconChangeCallbacks

/** The serial number of the user's profile; -1 for an unknown profile. */
fun IconChangeCallbacks.getSerialNumber(user: UserHandle?): Long = if (user == null) -1L else users.lookupSerial(user)

/** Whether the user is the device's main (current) user. */
fun IconChangeCallbacks.isPrimaryUser(user: UserHandle?): Boolean = user != null && users.isCurrentUser(user)

fun IconChangeCallbacks.primaryUser(): UserHandle = users.currentUser

/** The user of a serial number, null for an unknown one. */
fun IconChangeCallbacks.userForSerial(serial: Long): UserHandle? = users.getUserForSerial(serial)
