/*
 * Runs the first-start onboarding dialog: a tinted background fades in, then the logo animation,
 * the selling text, the legal text and the accept button appear in timed steps. The host activity
 * is held in low-profile fullscreen while the dialog lives, and its system UI changes show or hide
 * the decline button. Setup completes through the view model's FINISH_SETUP event, and on teardown
 * the dialog and three tinted layers slide off the screen with staggered starts.
 */
package launcher

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ProgressBar
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.launcher.AnalyticsConsentDialog
import app.launcher.Animations
import app.launcher.BaseDialog
import app.launcher.ClickDispatcher
import app.launcher.DialogHost
import app.launcher.OnboardingViewModel
import app.launcher.awaitAnimation
import app.launcher.awaitEndAction

class FirstStartDialog(
  activity: DialogHost,
  viewModel: OnboardingViewModel
) : BaseDialog<OnboardingViewModel>(activity, viewModel), View.OnSystemUiVisibilityChangeListener {

  override val layoutId = R.layout.first_start_dialog

  private val dialogView = inflateView()
  private val logoView: LottieAnimationView = dialogView.findViewById(R.id.logo)
  val progressBar: ProgressBar = dialogView.findViewById(R.id.progress_bar)
  private val termsContainer: View = dialogView.findViewById(R.id.terms_container)
  /**
   * Starts fully transparent, so nothing shows until onGlobalLayout fades it in.
   */
  private var backgroundView: View =
    inflater.inflate(R.layout.first_start_background, container, false).also {
      val tintColor = componentProvider[R.color.niagara_dark_blue]
      it.tintBackground(ColorStateList.valueOf(tintColor))
      it.alpha = 0f
    }
  private var positiveButton: TextView = dialogView.findViewById(R.id.button_positive)
  private val negativeButton: TextView = dialogView.findViewById(R.id.button_negative)
  private val uspText: TextView = dialogView.findViewById(R.id.usp_text)
  private val legalText: TextView = dialogView.findViewById(R.id.legal_text)

  private val homeActivity = activity.activity as HomeActivity

  init {
    // Hidden until the background fade-in has finished.
    dialogView.visibility = View.INVISIBLE
    // Index 0 puts the background behind every view already in the container.
    container.addView(backgroundView, 0)

    viewModel.events.observe(activity) { event: Event? ->
      if (event === Event.FINISH_SETUP) {
        finishSetup()
      }
    }

    // Registering here and removing in onDestroyView keeps the activity's fullscreen override and
    // listener list paired with this dialog's lifetime.
    homeActivity.visibilityListeners.add(this)
    homeActivity.fullscreenOverride = true
    homeActivity.setLowProfile(true)
    homeActivity.updateStatusBarVisibility()
  }

  override fun onDestroyView() {
    super.onDestroyView()

    homeActivity.visibilityListeners.remove(this)
    homeActivity.fullscreenOverride = false
    homeActivity.setLowProfile(false)
    homeActivity.updateStatusBarVisibility()

    // A destroyed activity can no longer run the exit animation, so only the activity flags are
    // restored.
    if (host.activity.isDestroyed) {
      return
    }

    // Throws IllegalStateException if the exit is reached before the analytics question was
    // answered.
    check(viewModel.analyticsAnswered)

    val inflater = host.activity.layoutInflater
    val firstBg = inflater.inflate(R.layout.first_start_background, container, false)
    val secondBg = inflater.inflate(R.layout.first_start_background, container, false)

    fun tintIt(c: Int, view: View) = view.tintBackground(
      ColorStateList.valueOf(componentProvider[c]))
    tintIt(R.color.niagara_light_blue, firstBg)
    tintIt(R.color.niagara_mid_blue, secondBg)
    // Both layers go to index 0, so firstBg, added last, ends up backmost and secondBg sits
    // between it and the earlier views.
    container.addView(secondBg, 0)
    container.addView(firstBg, 0)

    val dialog = createSlideUpOut(0, true)
    val bg = createSlideUpOut(0, true)
    // The layers start 100 and 200 ms after the dialog and background, so they trail them off
    // screen.
    val secondBgAnim = createSlideUpOut(delay = 100, top = true)
    val firstBgAnim = createSlideUpOut(delay = 200, top = true)

    dialogView.startAnimation(dialog)
    backgroundView.startAnimation(bg)
    secondBg.startAnimation(secondBgAnim)
    firstBg.startAnimation(firstBgAnim)

    // Each view is removed from the container only when its own animation ends.
    dialog.setAnimationListener(object : AnimationEndAdapter() {
      override fun onAnimationEnd(animation: Animation) { container.removeView(dialogView) }
    })

    bg.setAnimationListener(object : AnimationEndAdapter() {
      override fun onAnimationEnd(animation: Animation) { container.removeView(backgroundView) }
    })

    secondBgAnim.setAnimationListener(object : AnimationEndAdapter() {
      override fun onAnimationEnd(animation: Animation) { container.removeView(secondBg) }
    })

    firstBgAnim.setAnimationListener(object : AnimationEndAdapter() {
      override fun onAnimationEnd(animation: Animation) { container.removeView(firstBg) }
    })
  }

  override fun onGlobalLayout() {
    super.onGlobalLayout()

    // Steps run in order: a 600 ms pause, the background fade awaited to its end, the logo, then
    // the text and button 400 ms apart.
    scope.launch {
      delay(600L)
      Animations.animateIn(backgroundView).withLayer().awaitEndAction()
      dialogView.visibility = View.VISIBLE

      logoView.playAnimation()
      // The wait is skipped when playback did not start.
      if (logoView.isAnimating) {
        logoView.awaitAnimation()
      }

      Animations.fadeIn(uspText, 1000L)

      delay(400L)
      termsContainer.visibility = View.VISIBLE
      // Kept invisible while the terms container appears, so the button only shows with its own
      // later fade.
      positiveButton.visibility = View.INVISIBLE

      Animations.fadeIn(legalText, 1000L)

      delay(400L)
      positiveButton.visibility = View.VISIBLE
      Animations.fadeIn(positiveButton, 1000L)
    }

    val privacy = dialogView.findViewById<TextView>(R.id.legal_text)
    val tos = AnalyticsConsentDialog()

    with(settings.context) {
      val span = LinkSpan(this)
      val poSpan = PolicySpan(this)
      val poWeb = getString(R.string.terms_privacy_policy)
      val tosWeb = getString(R.string.terms_terms_of_service)
      // Both link labels must occur in the formatted string, because their indexOf results are
      // used directly as span starts.
      val s = getString(R.string.terms_text, getString(R.string.terms_positive), poWeb, tosWeb)
      val tosIdx = s.indexOf(tosWeb)
      val poIdx = s.indexOf(poWeb)
      val spannable = SpannableStringBuilder(s)
      spannable.setSpan(span, poIdx, poIdx + poWeb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      spannable.setSpan(poSpan, tosIdx, tosIdx + tosWeb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      // LinkMovementMethod makes the clickable spans in the text respond to touches.
      privacy.movementMethod = LinkMovementMethod.getInstance()
      privacy.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    positiveButton.setOnClickListener(ClickDispatcher(tos, this, 2))
    negativeButton.setOnClickListener(StartSetup(this, 2))
  }

  override fun onSystemUiVisibilityChange(visibility: Int) {
    // The negative button fades out when the fullscreen flag is cleared and is revealed again when
    // the flag is set.
    if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == View.SYSTEM_UI_FLAG_FULLSCREEN).not()) {
      Animations.fadeOut(negativeButton, 300L)
    } else {
      Animations.reveal(negativeButton, 250L)
    }
  }

  fun finishSetup() {
    val vm = viewModel
    check(vm.analyticsAnswered)
    CompletionAction(settings, vm).run()
    // Posting defers FinishRunnable until after the current message, so the completion action has
    // already run.
    container.handler.post(FinishRunnable(this, 5))
  }

  /**
   * Builds a 1500 ms vertical translation that starts after a delay in milliseconds. With a
   * container height of 1920, top true moves from 0 to 1920, and top false moves from -1920 to 0.
   * The height is read at call time, so it is 0 if the container has not been laid out yet.
   */
  fun createSlideUpOut(delay: Int, top: Boolean): Animation {
    val distance = container.height
    val fromYDelta = if (top) 0f else -distance.toFloat()
    val toYDelta = if (top) distance.toFloat() else 0f
    val slideUpIn = TranslateAnimation(0f, 0f, fromYDelta, toYDelta)
    slideUpIn.interpolator =
      if (top) Animations.fadeInInterpolator else Animations.decelerate
    slideUpIn.duration = 1500L
    slideUpIn.startOffset = delay.toLong()
    return slideUpIn
  }

  companion object
}
