/*
 * Queries launch records from the past seven days on the IO dispatcher and shows them in one
 * dialog. Each line holds an app name and a local date and time, in the order lastLaunches returns
 * them.
 */
package app.launcher

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UsageReportLoader(private val owner: HomeScreen) {

    suspend fun load() {
        val days = 7
        val end = System.currentTimeMillis()
        // 7 * 24 * 60 * 60 is 604800 as an Int, and multiplying by 1000L widens it to Long, giving
        // 604,800,000 ms without Int overflow.
        val start = end - days * 24 * 60 * 60 * 1000L
        // Only the query runs off the caller's thread; the dialog is built on the caller's context.
        val infos: Array<AppUsageInfo> = withContext(Dispatchers.IO) {
            owner.database
                .usageDao().lastLaunches(start, end)
        }

        val format = SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault())
        // With no records the message stays empty and the dialog still opens.
        val message = StringBuilder()
        for (info in infos) {
            message.append("${info.name} ")
            message.append(format.format(Date(info.time)))
            message.append("\n")
        }

        val show: (CharSequence) -> Unit = { msg ->
            DialogLauncher.show(owner.dialogHost) {
                title = "Last week's usage"
                // TypefaceSpan taking a Typeface exists only from API 28, so older devices get
                // plain text.
                val text = if (SdkLevel.isAtLeastP) {
                    val spannable = SpannableString.valueOf(msg)
                    // range.last equals the length, so the span runs to the end of the text.
                    val range = IntRange(0, spannable.length)
                    spannable.setSpan(
                        TypefaceSpan(Typeface.MONOSPACE),
                        range.first,
                        range.last,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                    spannable
                } else {
                    msg
                }
                setMessage(text, false)
            }
        }
        show(message)
    }
}
