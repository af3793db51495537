/*
 * Loads an item's original label on the IO dispatcher, then opens a rename dialog on the host's
 * dialog host. App items get their label by resolving the launch intent through LauncherApps, and
 * shortcut items get theirs from the stored shortcut entity. The text input and the negative
 * button are both given that original label, and renameItem applies a new name through
 * RenameOperation and logs an analytics event.
 */
package app.launcher

import android.content.Intent
import android.content.pm.LauncherApps
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LabelRenamer(
        val scope: CoroutineScope,
        val host: HomeScreen,
        val item: LauncherItem) {

    /**
     * Constructing a LabelRenamer launches this work at once in the given scope.
     */
    init { scope.launch {

        val originalLabel = withContext(Dispatchers.IO) {
            when (item) {
                is AppItem -> {
                    // If the activity does not resolve, the original label is the empty string.
                    host.context.getSystemService(LauncherApps::class.java).resolveActivity(item.launchIntent.value as Intent, item.activity.user)?.label?.toString() ?: ""
                }
                is ShortcutItem -> {
                    val entity = shortcutDatabase().get(item.key.id)
                            ?: throw IllegalStateException("Shortcut entity null")
                    val shortLabel = entity.label
                    // The short label wins; the long label is used only when it is null, then the
                    // empty string.
                    if (shortLabel != null) shortLabel else entity.longLabel ?: ""
                }
                else -> throw SwitchCaseException(item.toString())
            }
        }

        DialogLauncher.show(host.dialogHost) {
            fullyExpandOnOpen = true
            title = context.getString(R.string.app_options_rename, item.name)
            contentResource(R.layout.dialog_content_text_input, TextInputCallback(this@LabelRenamer, originalLabel))
            // Unchanged name: the button only cancels; otherwise it resets to the original label
            val resetLabel = if (item.name == originalLabel) R.string.button_cancel else R.string.button_reset
            negativeButton(resetLabel, ResetClickListener(this@LabelRenamer, originalLabel, null))
            // The icon is edited in the icon pack picker of this item (an icon of a pack, or reset).
            setPositiveButtonRes(R.string.edit_change_icon) { _, _ -> host.widgetRepository.showIconPicker(item) }
        }
    }}

    companion object {
        @JvmStatic
        suspend fun renameItem(renamer: LabelRenamer, newName: String, originalName: String) {
            // An unchanged name skips both the operation and the analytics event.
            if (newName == renamer.item.name) return
            // An empty name or the original label becomes null, e.g. typing "Mail" back for an app
            // labelled "Mail" but shown as "Inbox".
            val newNameFilter = when {
                newName.isEmpty() -> null
                newName == originalName -> null
                else -> newName
            }
            RenameOperation(renamer.host, renamer.item, newNameFilter).collectOutput()
            renamer.host.analytics.logEvent("details_rename")
        }
    }
}
