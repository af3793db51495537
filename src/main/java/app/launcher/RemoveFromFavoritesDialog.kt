/*
 * Sets the title, message, small-image action and buttons on a supplied DialogBuilder for one
 * shortcut target. The target's name is substituted into the message. The instance is applied as a
 * function to that builder.
 */
package app.launcher

import app.launcher.DialogPresenter.DialogBuilder
import dralalio.launcher.R

internal class RemoveFromFavoritesDialog(private val target: ShortcutTarget) : (DialogBuilder) -> Unit {
        override fun invoke(builder: DialogBuilder) {
            builder.run {
                setTitleRes(R.string.app_options_shortcut_add)
                setSmallImage(false, RemoveFromFavoritesAction(target))
                setMessage(context.getString(R.string.app_options_also_remove_from_favorites, target.name), false)
                setPositiveButtonRes(R.string.button_sure)
                setNegativeButtonRes(R.string.button_cancel, null)
            }
        }
    }
