package dralalio.launcher.icon

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads app icons asynchronously.
 * @param imageView The AppCompatImageView to display the icon.
 * @param appInfo The ApplicationInfo of the app.
 * @param activity The ApplyIconPackActivity.
 */
class AppIconLoader(
    private val imageView: AppCompatImageView,
    private val appInfo: ApplicationInfo,
    private val activity: ApplyIconPackActivity
) : suspend (CoroutineScope) -> Unit {

    /** The form Java launches it with: the completion slot of a coroutine block is not used. */
    constructor(
        imageView: AppCompatImageView,
        appInfo: ApplicationInfo,
        activity: ApplyIconPackActivity,
        completion: Continuation<*>?,
    ) : this(imageView, appInfo, activity)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    /**
     * Loads the app icon asynchronously and sets it on the ImageView.
     */
    suspend fun invoke() {
        // Load the app icon in a background thread
        val icon: Drawable = withContext(Dispatchers.IO) {
            // loadIcon may read the package's resources from storage, so it runs on the IO
            // dispatcher; the view update below happens after withContext returns, back on the
            // caller's dispatcher, which must be the main thread.
            appInfo.loadIcon(activity.packageManager)
        }

        // Set the icon on the ImageView in the caller's context
        imageView.setImageDrawable(icon)
    }
}
