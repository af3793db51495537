/*
 * A click listener for ProfilesDialog rows that deletes the row's profile in the background and
 * then drops the row from the adapter. It holds target and item as Any, and casts them by kind
 * when clicked.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The delete buttons of the ProfilesDialog's rows; kind picks the branch. Kind 0: the row's
 * profile is deleted from the store, then its row is taken out of the dialog's list.
 */
class DeleteClickListener(
    private val target: Any,
    private val item: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kinds other than 0 do nothing.
        when (kind) {
            0 -> {
                val holder = target as ProfilesDialog.ProfileViewHolder
                val profile = item as ProfilesDialog.ProfileItem
                val dialog = holder.owner
                dialog.scope.launch {
                    // The delete runs on IO, and the list removal waits for it. If the delete
                    // throws, the row is not removed.
                    withContext(Dispatchers.IO) {
                        (dialog.profileHistory.value as AutomationLauncher).deleteProfile(profile.info.id)
                    }
                    // With as? and ?., when the list's adapter is not a ProfilesAdapter, the row
                    // stays and nothing throws.
                    @Suppress("UNCHECKED_CAST")
                    ((dialog.getStringWithDefaults.adapter as? ProfilesDialog.ProfilesAdapter)?.items
                        as androidx.recyclerview.widget.SortedList<ProfilesDialog.ProfileItem>?)?.remove(profile)
                }
            }
        }
    }
}
