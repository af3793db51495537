/*
 * Sets or clears bit 0x200 of an audit record's quantity, then saves the record.
 */
package app.launcher

class SetFlagAndRunFunction(
    private val record: AuditRecord,
    private val flag: Boolean,
) : Any() {
    fun invokeSetFlag(dao: ShortcutCustomTableDao.Session<*>): Any {
        ShortcutFlags()
        val flags = record.quantity
        // For example, 0x201 with flag false becomes 0x001, and 0x001 with flag true becomes
        // 0x201.
        var flags2 = if (flag) flags or 0x200 else flags and 0x200.inv()
        record.quantity = flags2
        // The record is changed in memory even when the update fails.
        val value = try {
            dao.update(record)
            true
        } catch (cause: Exception) {
            reportError(cause)
            false
        }
        return value
    }
}
