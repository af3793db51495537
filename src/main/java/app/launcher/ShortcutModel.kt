package app.launcher

/** A stored shortcut as it is written back: row id, app, user serial, shortcut and launch data. */
data class ShortcutModel(
    val id: Int,
    val packageName: String?,
    val activityName: String,
    val userSerial: Long,
    val shortcutId: String,
    val intentUris: String,
    val title: String,
    val iconUri: String,
    val flags: Int,
    val actionType: Int,
    val selectable: Boolean,
)
