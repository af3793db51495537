/*
 * Builds an empty intent carrying the chip's text under the remote input's result key, and fires
 * the reply action's pending intent with it.
 */
package app.launcher

import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

/**
 * Click on a suggested-reply chip: sends the chip's text as the reply, through the notification's
 * RemoteInput, as the reply box does with typed text.
 */
class ReplyChipClickListener(
    private val itemContext: ItemContext,
    private val replyAction: ReplyAction?,
    private val chip: TextView,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val reply = replyAction ?: return
        // Without a reply action or chip text the click does nothing.
        val text = chip.text ?: return
        val context = view.context
        val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val results = Bundle()
        results.putCharSequence(reply.remoteInput.resultKey, text)
        // All of the action's remote inputs are passed, while the results bundle holds only the
        // free-form input's text.
        RemoteInput.addResultsToIntent(reply.action.remoteInputs, intent, results)
        try {
            reply.pendingIntent.send(context, 0, intent)
        } catch (e: PendingIntent.CanceledException) {
            // A cancelled pending intent shows an error toast instead of throwing.
            Toasts.show(context, dralalio.launcher.R.string.error_unknown)
        }
    }
}
