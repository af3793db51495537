/*
 * Fills a supplied DialogBuilder with an error title and message. The okay button's listener is
 * empty, so that button adds no behaviour of its own.
 */
package app.launcher

import dralalio.launcher.R

internal class ShortcutNotDefaultDialog : (DialogBuilder) -> Unit {
        override fun invoke(builder: DialogBuilder) {
            builder.run {
                setTitleRes(R.string.error_unknown)
                setMessageRes(R.string.error_shortcut_not_default)
                setPositiveButtonRes(R.string.button_okay) { _, _, _ -> }
                setNegativeButtonRes(R.string.button_cancel, null)
            }
        }
    }
