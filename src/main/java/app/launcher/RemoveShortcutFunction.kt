/*
 * Deletes the stored row for a shortcut target inside a DAO session.
 */
package app.launcher

import android.database.SQLException

class RemoveShortcutFunction(
    private val target: ShortcutTarget,
) : Any() {
    fun invokeRemove(dao: ShortcutCustomTableDao.Session<*>): Any {
        // The session supplies the target whose key is deleted; SQL failures are reported and not
        // thrown.
        val item = dao.provideSharedValue(target) as ShortcutTarget
        try {
            dao.delete(item.key)
        } catch (throwable: SQLException) {
            reportError(throwable)
        }
        return Unit
    }
}
