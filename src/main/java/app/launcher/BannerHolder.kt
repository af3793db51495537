/*
 * Builds a bottom banner inside the host activity's container and animates it into view.
 * Construction inflates the layout, adds it invisible and waits for the first global layout.
 * onGlobalLayout then reveals it, springs bannerAnimator from 150 to 0 and reports the measured
 * height to the BannerOwner. BottomPaddingUpdater keeps the bottom padding in step with the system
 * bar insets. Subclasses fill in content in bind(), and animateInSuspend reverses the entry,
 * cancels any highlight and removes the view.
 */
package app.launcher

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.LayoutRes
import dralalio.launcher.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Subclasses pass a layout that must contain the header, primary and secondary button ids, because
 * these are looked up during construction.
 */
abstract class BannerHolder(
    val listener: BannerOwner,
    @LayoutRes
    layoutRes: Int
): ViewTreeObserver.OnGlobalLayoutListener, PaddingManager.PaddingListener {

    val activity = listener.homeActivity()

    val context: Context = activity

    val dataHolder = listener.viewModel()

    val lifecycle = dataHolder.billingManager

    init {
        listener.homeActivity()
    }

    /**
     * The activity must implement DialogHost, or this cast throws during construction.
     */
    val container: ViewGroup = (context as DialogHost).container

    /**
     * Inflated against container so it gets layout params, but not attached here; the init block
     * below adds it.
     */
    val bannerView: ViewGroup = (context as Activity).layoutInflater
        .inflate(layoutRes, container, false) as ViewGroup

    val headerTextView: TextView = bannerView.findViewById(R.id.header_text_view)

    val primaryButton: TextView = bannerView.findViewById(R.id.button_primary)

    val secondaryButton: TextView = bannerView.findViewById(R.id.button_secondary)

    /**
     * The lookup waits until getLoadingTextView is first called.
     */
    private val loadingTextView = lazy { bannerView.findViewById<TextView>(R.id.loading_text_view) }

    private val loadingAnimationView = lazy { bannerView.findViewById<View>(R.id.loading_animation_view) }

    /**
     * Starts 150 units away from its resting value, so the later target of 0 slides the banner in.
     */
    val bannerAnimator = SpringAnimator(bannerView, Animations.interpolator).apply {
        animate(from = 150f)
    }

    var highlightAnimator: SpringAnimator? = null

    var subtitleView: TextView? = null

    /**
     * Runs after the property initializers above, in declaration order, so bannerView and
     * bannerAnimator already exist; the view stays invisible until its first layout.
     */
    init {
        container.addView(bannerView)
        bannerView.visibility = View.INVISIBLE
        bannerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        bannerView.updateMargins(
            bottom = BottomPaddingUpdater
        )
    }

    private object BottomPaddingUpdater:
        (View, SystemBarInsets, Rect, Rect) -> Unit
    {
        override fun invoke(
            v: View,
            insets: SystemBarInsets,
            padding: Rect,
            margin: Rect
        ) {
            // For example, a base bottom padding of 16 and a bottom inset of 48 give 64, while the
            // other three sides keep their current padding.
            val value = padding.bottom + insets.bottom
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                value
            )
        }
    }

    fun getLoadingTextView(): TextView {
        return loadingTextView.value
    }

    open fun getTitleView(): TextView? {
        return null
    }

    override fun onGlobalLayout() {
        // Removed first so that the reveal and the height report happen only once.
        bannerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.lifecycleScope.launch {
            bannerView.visibility = View.VISIBLE
            bannerAnimator.setTargetValue(0f)
        }
        listener.onBannerHeight(bannerView.height)
    }

    override fun onAttached(controller: PaddingManager) {}

    override fun onDetached(controller: PaddingManager) {}

    override fun onPaddingChanged() {}

    abstract fun bind()

    fun applyElevation(view: View) {
        val animator = SpringAnimator(view, ViewAnimations.elevation, 0f)
        animator.setSpring(SpringConfig(0f).apply {
            stiffness = 5f
            finalPosition = 0f
        })
        // On a display density of 2.0 this offset is 10 pixels.
        animator.elevationOffset = activity.resources.displayMetrics.density * 5f
        animator.setTargetValue(activity.resources.getDimension(R.dimen.elevation_purchase_button_highlighted))
        highlightAnimator = animator
    }

    // Slides the banner down by the container height and removes it once the animation has finished.
    open suspend fun animateInSuspend() {
        bannerAnimator.setTargetValue(container.height.toFloat())
        highlightAnimator?.cancel()
        highlightAnimator = null
        // Waits for the slide to finish, so the view stays in the container until the slide is
        // done.
        bannerAnimator.awaitAnimation()
        container.removeView(bannerView)
    }

    companion object
}
