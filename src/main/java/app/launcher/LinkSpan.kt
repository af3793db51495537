/*
 * Opens url in whatever app handles ACTION_VIEW when the span is tapped, and reports the error
 * instead of crashing when none can.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

/** Link text in a dialog message: a tap opens [url] in the browser. */
class LinkSpan(private val context: Context, val url: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        // NEW_TASK lets the stored context start the activity even when that context is not an
        // activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            report(e)
        }
    }
}
