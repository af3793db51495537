/*
 * Shortcuts on UserProfiles that reach its UserCache directly; a null handle is answered here (-1
 * or false), so the cache is never asked about null.
 */
package app.launcher

import android.os.UserHandle

/** The serial number of the user's profile; -1 for an unknown profile. */
fun UserProfiles.getSerialNumber(user: UserHandle?): Long = if (user == null) -1L else users.lookupSerial(user)

/** Whether the user is the device's main (current) user. */
fun UserProfiles.isPrimaryUser(user: UserHandle?): Boolean = user != null && users.isCurrentUser(user)

/**
 * Reads UserCache.getCurrentUser through Kotlin property syntax.
 */
fun UserProfiles.primaryUser(): UserHandle = users.currentUser

/** The user of a serial number, null for an unknown one. */
fun UserProfiles.userForSerial(serial: Long): UserHandle? = users.getUserForSerial(serial)
