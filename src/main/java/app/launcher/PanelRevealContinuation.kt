/*
 * Slides a banner up from just below its container's bottom edge, waits for the slide and a
 * further 400 ms, then makes the loading text view the host's subtitle and applies its elevation.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.delay

internal class PanelRevealContinuation(
    private val host: BannerHolder,
) {
    suspend fun invoke() {
        val textView = host.getLoadingTextView()
        textView?.elevation = 0f
        host.bannerView.y = host.container.height.toFloat()
        host.bannerView.visibility = View.VISIBLE

        // Target y is container height minus banner height, e.g. 800 - 120 = 680, so the banner's
        // bottom lines up with the container's bottom.
        host.bannerAnimator.animateTo((host.container.height - host.bannerView.height).toFloat())
        host.bannerAnimator.awaitEnd()

        delay(400)
        textView?.let {
            host.subtitleView = it
            host.applyElevation(it)
        }
    }
}
