/*
 * Fills a dialog builder with the pop-up explanation: a fixed title and message, and a positive
 * button labeled with the default folder name.
 */
package app.launcher

import dralalio.launcher.R

/**
 * The explanation of pop-ups on the features screen: what a pop-up offers, and a button that makes
 * a new pop-up folder at the top of the home list (resultHandler creates it; a place that needs pro
 * shows the pro dialog instead, through dialogs).
 */
class PopUpExplanationContent(
    @Suppress("UNUSED_PARAMETER") dialogs: ProFeatureDialogs,
    private val resultHandler: PermissionResultHandler,
) : (DialogPresenter.DialogBuilder) -> Unit {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        builder.setTitleRes(R.string.pop_up_explanation_title)
        builder.setMessageRes(R.string.pop_up_pro_benefit_universal_message)
        // LayoutPosition.START asks for the new folder at the start of the home list; what happens
        // after that is up to resultHandler.
        builder.setPositiveButtonRes(R.string.pop_up_folder_default_name) { _, _ ->
            resultHandler.invoke(LayoutPosition.START)
        }
    }
}
