/*
 * Sets the title, message, small-image action and buttons on a supplied DialogBuilder for one
 * shortcut target. The instance is itself a function, so whoever holds the builder invokes it.
 */
package app.launcher

import app.launcher.DialogPresenter.DialogBuilder
import dralalio.launcher.R

internal class RemoveFromAppListDialog(private val target: ShortcutTarget) : (DialogBuilder) -> Unit {
        override fun invoke(builder: DialogBuilder) {
            builder.run {
                setTitleRes(R.string.app_options_app_list_blacklist_add_shortcut)
                setSmallImage(false, RemoveFromAppListAction(target))
                // The target's name fills the placeholder in the summary string.
                setMessage(context.getString(R.string.app_options_remove_from_app_list_summary, target.name), false)
                setPositiveButtonRes(R.string.app_options_app_list_blacklist_add_shortcut)
                setNegativeButtonRes(R.string.button_cancel, null)
            }
        }
    }
