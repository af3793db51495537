/*
 * Builds the icon pack picker's sheets, each enum constant acting as the block that fills a dialog
 * builder. MORE sets a title and message, a positive button that opens the app store's icon pack
 * search, and a cancel button.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import dralalio.launcher.R

/** Sheets the icon pack picker opens. */
enum class SheetSource : (DialogPresenter.DialogBuilder) -> Unit {
    /** Where to get more icon packs: the app store's search for them. */
    MORE {
        override fun invoke(builder: DialogPresenter.DialogBuilder) {
            builder.setTitleRes(R.string.dialog_button_get_more_icon_packs)
            builder.setMessageRes(R.string.icon_pack_get_more_message)
            val context = builder.context
            builder.setPositiveButtonRes(R.string.icon_pack_open_store) {
                // FLAG_ACTIVITY_NEW_TASK lets the store open from a context that is not an
                // activity.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon%20pack&c=apps"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Without an app that handles market links, startActivity throws
                // ActivityNotFoundException, and a toast is shown in place of the store.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    CommonUtilsKt.toast(context, R.string.error_app_not_available, context, 0)
                }
            }
            // The empty callback leaves the dialog to close on its own after the press.
            builder.setNegativeButtonRes(R.string.button_cancel) { }
        }
    },
}
