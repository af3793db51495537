/*
 * Takes a snapshot of a notification's displayable fields when constructed. The app label comes
 * from the package manager; the title, big title, text and sub text come from the extras. Later
 * changes to the extras are not seen, and only the two sub text cache fields stay mutable.
 */
package app.launcher

import android.app.Notification
import android.content.pm.PackageManager

/**
 * The collapsed content of a posted notification: the app's label, the title and text lines and
 * the sub text, read once from the notification's extras. The sub text's " • text" form is cached
 * by the binding code in [lastSubtext] and [subtextCache].
 */
class ContentModel(item: NotificationItem) {

    /** The sub text line of the notification. */
    class Line(@JvmField val text: String)

    /** The label of the posting app, or its package name when the label can't be read. */
    @JvmField
    val label: CharSequence?

    @JvmField
    val title: CharSequence?

    /** The title as the expanded notification shows it: the big title when set. */
    @JvmField
    val subtitle: CharSequence?

    @JvmField
    val text: CharSequence

    @JvmField
    val subtext: Line?

    @JvmField
    var lastSubtext: String? = null

    @JvmField
    var subtextCache: String? = null

    init {
        val extras = item.extras
        label = try {
            val pm = item.context.packageManager
            // The label lookup needs the package's ApplicationInfo first; if the package can't be
            // found for this context, the catch below uses the package name instead.
            pm.getApplicationLabel(pm.getApplicationInfo(item.getPackageName(), 0))
        } catch (e: PackageManager.NameNotFoundException) {
            item.getPackageName()
        }
        title = extras.getCharSequence(Notification.EXTRA_TITLE)
        // With no big title the subtitle is the plain title, so both can be null together.
        subtitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG) ?: title
        // A missing text becomes an empty string, so text is never null.
        text = extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""
        // An empty sub text becomes null rather than an empty Line, so callers only need to test
        // for null.
        subtext = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
            ?.takeIf { it.isNotEmpty() }
            ?.let { Line(it.toString()) }
    }
}
