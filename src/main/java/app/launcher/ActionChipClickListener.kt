/*
 * Handles a tap on one action chip of a notification row. If the chip is the model's reply action
 * and the pop-up controller takes the reply, nothing else happens. Otherwise the chip's pending
 * intent is sent, or failing that its plain intent is started, both with the launch animation of
 * the tapped view. A failed start shows a toast. A successful one cancels the notification when it
 * has the auto-cancel flag.
 */
package app.launcher

import android.app.PendingIntent
import android.view.View
import org.koin.java.KoinJavaComponent

/**
 * Click on an action chip of a notification row: the reply action opens the reply box of the
 * pop-up; any other action sends its intent and, like the shade, clears an auto-cancel
 * notification.
 */
class ActionChipClickListener(
    private val item: NotificationItem,
    private val itemContext: ItemContext,
    private val model: ViewHolderModel,
    private val action: ActionItem,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val reply = model.replyAction
        // Uses an identity check, so the reply path is taken only when the chip is the same
        // ActionItem instance the model holds.
        if (reply != null && reply.actionItem === action) {
            val popups = KoinJavaComponent.get<PopupController>(PopupController::class.java)
            // When onReply returns false, the reply chip falls through and fires its intent like
            // any other chip.
            if (popups.onReply(reply)) return
        }
        val context = view.context
        val sent = try {
            val pending = action.pendingIntent
            if (pending != null) {
                pending.send(context, 0, null, null, null, null, Animations.getOptions(view))
                true
            } else {
                // A chip with neither a pending intent nor an intent returns here, with no toast
                // and no cancel.
                val intent = action.intent ?: return
                context.startActivity(IntentHelper.prepare(intent, true, 0, view), Animations.getOptions(view))
                true
            }
        } catch (e: PendingIntent.CanceledException) {
            false
        } catch (e: RuntimeException) {
            CommonUtils.reportError(e, "notification action")
            false
        }
        if (!sent) {
            Toasts.show(context, dralalio.launcher.R.string.error_app_not_available)
        } else if (item.notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0) {
            item.cancelWithPriority(KoinJavaComponent.get(NotificationDotsController::class.java), -6)
        }
    }
}
