/*
 * Builds the icon option's dialog: a title and one toggle whose state is written to the shared
 * preferences as soon as it changes.
 */
package app.launcher

import androidx.core.content.edit
import dralalio.launcher.R

/**
 * Dialog of the floating button's icon option: the launcher's own icon (type 2) or the icon of the
 * button's action (type 1). Whether type 2 shows is decided where the icon is drawn.
 */
class FabIconLambda(private val sheet: AppOptionsSheet, private val launcherIcon: Boolean) :
    (DialogPresenter.DialogBuilder) -> Unit {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        builder.setTitleRes(R.string.app_option_fab_use_niagara_icon)
        // The toggle starts from launcherIcon; switching it on stores 2 and switching it off
        // stores 1, and nothing else is kept.
        builder.setToggleButton(launcherIcon, null) { _, on ->
            sheet.host.prefs.edit { putInt(KEY_FAB_ICON_TYPE, if (on) 2 else 1) }
        }
    }

    companion object {
        const val KEY_FAB_ICON_TYPE = "dralalio.launcher.key.FAB_ICON_TYPE"
    }
}
