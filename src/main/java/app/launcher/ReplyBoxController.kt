/*
 * Drives a pop-up reply box over the home screen. The constructor takes its views from the host
 * activity's bindings, hooks them to the view model's live data, click and drag listeners and an
 * item-touch helper, then lays the list out while the root stays invisible. Each layout change of
 * the reply container calls positionReplyBox, which places the box near the model's viewport point
 * and, on the first call only, starts a circular reveal from that point. A non-null pending reply
 * action shows the reply group and restores a saved draft, and sendReply sends the typed text
 * through the action's pending intent. detach shrinks the box toward the same point and removes
 * the listeners it added.
 */
package app.launcher

import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogDismissView
import dralalio.launcher.ui.ElasticDragDismissFrameLayout
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.widget.WidgetManager
import com.google.android.material.slider.Slider
import kotlin.math.hypot
import kotlinx.coroutines.launch

internal class ReplyBoxController(
  host: DialogHost,
  val viewModel: FeedViewModel,
  val replyState: HomeActivityController,
  val analytics: AnalyticsManager,
  val windowController: NotificationDotsController,
  val replyDrafts: PopupController,
  val widgetManager: WidgetManager,
  dragStarter: DragStarter,
) : BaseController<FeedViewModel>(host, viewModel),
  ElasticDragDismissFrameLayout.DragDismissListener,
  View.OnLayoutChangeListener,
  TextWatcher,
  NotificationDotsController.NotificationDotsListener {

  val binding = (host as HomeActivity).findSearchNotifierViews()
  val rootView = binding.rootView
  val replyContainer = binding.replyContainer
  val dismissLayout = binding.dismissLayout
  val recyclerView = binding.recyclerView
  val headerText = rootView.findViewById<TextView>(R.id.header_text_view)
  val editView = rootView.findViewById<View>(R.id.edit_view)
  val clearAllView = rootView.findViewById<View>(R.id.clear_all_view)
  val dismissView = rootView.findViewById<DialogDismissView>(R.id.dismiss_view)

  init {
    rootView.findViewById<View>(R.id.reply_box)
  }

  val replyGroup = rootView.findViewById<View>(R.id.reply_group)
  val sendButton = rootView.findViewById<AppCompatImageView>(R.id.reply_button_send)
  val replyInput = binding.replyInput

  /**
   * Shows the clear-all view only while canClear is true; GONE, not INVISIBLE, so the hidden view
   * takes no space.
   */
  val clearVisibilityObserver: (Boolean) -> Unit = { visible ->
    clearAllView.visibility = if (visible) View.VISIBLE else View.GONE
  }
  val replyTextObserver: (ReplyAction?) -> Unit = { replyAction ->
    bindNotification(replyAction)
  }

  /**
   * Set on the first positionReplyBox call, so the circular reveal runs only once for each
   * controller.
   */
  var revealStarted = false
  /**
   * While false, positionReplyBox jumps the container straight to its new y; when true, it
   * animates the move.
   */
  var animateMove = false
  /**
   * Kept so detach can clear the slider's change listeners; it stays null when no resize layout is
   * shown.
   */
  var resizeSlider: Slider? = null
  val itemTouchHelper: ItemTouchHelper

  init {
    binding.bound = true
    // Sets the container's max height from the current padding before the first layout pass.
    onAttached(padding)
    dismissLayout.listeners.add(this)
    replyContainer.addOnLayoutChangeListener(this)
    windowController.listeners.add(this)
    clearAllView.setOnClickListener(ClickHandler2(viewModel, 2))
    sendButton.setOnClickListener(ReplyClickListener(this, 0))
    dismissView.setOnClickListener(ClickHandler2(this, 3))

    viewModel.pendingResult.observeForever(ReplyObserver(replyTextObserver, 1))
    viewModel.canClear.observeForever(VisibilityObserver(clearVisibilityObserver, 1))
    val selected = viewModel.selectedItem
    if (selected.isSelectable()) {
      selected.select()
    }
    editView.visibility = View.GONE
    val config = viewModel.widgetTile
    val needsResize = config != null
    var resizeLayout: ViewGroup? = rootView.findViewById(R.id.action_widget_resize_layout)
    // An existing resize layout is shown or hidden to match needsResize; the stub is inflated only
    // when a widget tile exists.
    if (resizeLayout == null) {
      if (needsResize) {
        resizeLayout =
          rootView.findViewById<ViewStub>(R.id.action_widget_resize_stub).inflate() as ViewGroup
      }
    } else {
      resizeLayout.visibility = if (needsResize) View.VISIBLE else View.GONE
    }
    // A visible layout is only reached when needsResize was true in either branch above, so config
    // is non-null for the !! below.
    if (resizeLayout != null && resizeLayout.visibility == View.VISIBLE) {
      val slider = resizeLayout.findViewById<Slider>(R.id.action_widget_resize_slider)
      resizeSlider = slider
      val doneButton = resizeLayout.findViewById<View>(R.id.action_widget_resize_done_button)
      val placement = config!!.createPlacement()
      val info = placement.info
      // The slider covers the placement's min..max range and starts at the current display size;
      // for example, min 1, max 4 and size 2 puts the thumb at 2.
      slider.valueFrom = info.min.toFloat()
      slider.valueTo = info.max.toFloat()
      slider.value = placement.displaySize.toFloat()
      val sliderListener = SliderChangeListener(this, config)
      slider.addOnChangeListener(sliderListener)
      doneButton.setOnClickListener(ReplyClickListener(this, 1))
    }
    // Lay the list out once before the reveal animation makes the dialog visible.
    rootView.visibility = View.VISIBLE
    recyclerView.requestLayout()
    rootView.visibility = View.INVISIBLE
    recyclerView.adapter = viewModel.adapter
    val item = viewModel.selectedItem
    headerText.text = item.name
    headerText.setOnLongClickListener(LabelLongClickListener(item, this, 0))
    val callback = ReorderTouchCallback(viewModel.adapter, dragStarter, 0, 0, 12)
    itemTouchHelper = ItemTouchHelper(callback)
    itemTouchHelper.attachToRecyclerView(recyclerView)
    replyInput.setOnEditorActionListener(ReplyEditorActionListener(this))
    if (SdkLevel.isAtLeastM) {
      recyclerView.setOnScrollChangeListener(ScrollChangeListener(this))
    }
    scope.launch {
      // TOUCH_BEGIN stops the list's parents from intercepting touches and TOUCH_END lets them
      // intercept again; other states are ignored.
      replyState.recreateRequests.collect { touchState ->
        when (touchState) {
          TouchState.TOUCH_BEGIN -> recyclerView.requestDisallowInterceptTouchEvent(true)
          TouchState.TOUCH_END -> recyclerView.requestDisallowInterceptTouchEvent(false)
          else -> {}
        }
      }
    }
  }

  override fun onDetached(state: PaddingState) {
    positionReplyBox()
  }

  override fun onLayoutChange(
    view: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
  ) {
    // The target y depends on the container's height, so every layout change, including a height
    // change, repositions the box.
    positionReplyBox()
  }

  override fun onAttached(state: PaddingState) {
    // Max height is the space below the top inset and above the bottom padding, clamped to 80–500
    // dp. For example, a 2000 px screen, 200 bottom, 100 top and density 2.75 give 1700, clamped
    // to 1375.
    val available = state.screenHeight - (state.bottomPadding + state.insets.top)
    val density = state.density
    replyContainer.maxHeight =
      available.coerceIn((80 * density).toInt(), (500 * density).toInt())
  }

  fun positionReplyBox() {
    val state = padding
    val vs = viewModel.viewportSize
    val h = replyContainer.height
    val top = state.insets.top
    val viewportBottom = state.screenHeight - state.bottomPadding
    // Centres the box on the viewport y, but never above top + rawTopPadding, or vs.y if lower.
    // Example: top 100, raw 50, vs.y 800, h 400 gives max(600, 150) = 600. A 2000 screen with 200
    // bottom padding gives ceiling 1400, so the target is 600.
    val preferred = maxOf(vs.y - h / 2, maxOf(top, minOf(top + state.rawTopPadding, vs.y)))
    val ceiling = viewportBottom - h
    // When the box is taller than the space below the inset, the ceiling falls under top and top
    // wins, so the box is never pushed above the inset.
    val target = minOf(preferred, if (ceiling >= top) ceiling else top).toFloat()
    if (!revealStarted) {
      revealStarted = true
      replyContainer.y = target
      val point = viewModel.viewportSize
      val loc = IntArray(2)
      rootView.getLocationInWindow(loc)
      // Converts the viewport point into root-relative coordinates. The radius is the distance to
      // the farthest corner of the root, so the final circle covers all of it.
      val cx = point.x - loc[0]
      val cy = point.y - loc[1]
      val reveal =
        ViewAnimationUtils.createCircularReveal(
          rootView,
          cx,
          cy,
          0f,
          maxOf(
            hypot(cx.toDouble(), cy.toDouble()),
            hypot((cx - rootView.width).toDouble(), cy.toDouble()),
            hypot(cx.toDouble(), (cy - rootView.height).toDouble()),
            hypot(
              (cx - rootView.width).toDouble(),
              (cy - rootView.height).toDouble(),
            ),
          ).toFloat(),
        )
      reveal.duration = 300L
      reveal.addListener(RevealAnimatorListener(this))
      // The reveal is posted to the root's message queue instead of being started inside this
      // layout callback.
      rootView.post(AnimatorRunnable(reveal, 7))
      // Returning here skips the move logic, because the box was already placed at target above.
      return
    } else if (target != replyContainer.y) {
      if (!animateMove) {
        replyContainer.y = target
      } else {
        replyContainer.animate()
          .setInterpolator(Animations.decelerate)
          .y(target)
          .withEndAction(AnimatorRunnable(this, 6))
      }
    }
  }

  override fun onDragging(x: Float, y: Float, yPrev: Float, alpha: Float) {}

  override fun onDragDismiss() {
    dispatchUpdate()
  }

  override fun afterTextChanged(editable: Editable?) {}

  override fun onTextChanged(text: CharSequence?, i: Int, i2: Int, i3: Int) {
    // Enables send only for non-empty text; null counts as empty.
    updateSendButton(!text.isNullOrEmpty())
  }

  override fun beforeTextChanged(text: CharSequence?, i: Int, i2: Int, i3: Int) {}

  fun bindNotification(replyAction: ReplyAction?) {
    val wasVisible = replyGroup.visibility == View.VISIBLE
    // Returns when the visibility already matches, so a second non-null action while the group is
    // shown does not reset the input or the draft.
    if (wasVisible == (replyAction != null)) {
      return
    }
    replyGroup.visibility = if (replyAction != null) View.VISIBLE else View.GONE
    if (replyAction == null) {
      // On hide, the keyboard is closed and any non-empty text is saved with the selected item's
      // change and the current time. setText("") runs while this watcher is still attached, so
      // onTextChanged disables the send button before the watcher is removed.
      val imm = host.inputMethodManager
      imm.hideSoftInputFromWindow(replyInput.windowToken, 0)
      val text = replyInput.text
      if (!text.isNullOrEmpty()) {
        val selected = viewModel.selectedItem
        replyDrafts.pendingTip = PopupController.TipData(selected.change, System.currentTimeMillis(), text)
      }
      replyInput.setText("")
      replyInput.removeTextChangedListener(this)
      return
    }
    val action = replyAction.action
    // Restores the saved tip text, or an empty string when there is no saved tip.
    val draft: CharSequence = replyDrafts.pendingTip?.text ?: ""
    replyInput.setText(draft)
    replyInput.hint = action.title
    updateSendButton(draft.isNotEmpty())
    // Focus and the soft keyboard are requested only while the model reports the pending result as
    // active; the cursor goes to the end of the restored draft.
    if (viewModel.isPendingResultActive()) {
      replyInput.onFocusChangeListener = ReplyFocusListener
      replyInput.visibility = View.VISIBLE
      replyInput.requestFocus()
      host.inputMethodManager.showSoftInput(replyInput, 1)
      replyInput.setSelection(replyInput.text.length)
    }
    // The watcher is added after setText, so restoring the draft does not trigger onTextChanged;
    // updateSendButton above sets the initial state instead.
    replyInput.addTextChangedListener(this)
  }

  fun sendReply(text: CharSequence?) {
    // Null or empty text returns before anything runs, so the input and the saved draft are left
    // as they are.
    if (text == null || text.isEmpty()) {
      return
    }
    val pending = viewModel.pendingResult.value
    if (pending != null) {
      val input = sharedState
      val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val bundle = Bundle()
      // The text is stored under the remote input's result key and attached for the action's
      // remote inputs. A canceled pending intent shows a toast, and the event is logged either
      // way.
      bundle.putString(pending.remoteInput.resultKey, text.toString())
      RemoteInput.addResultsToIntent(pending.action.remoteInputs, intent, bundle)
      try {
        pending.pendingIntent.send(input, 0, intent)
      } catch (e: PendingIntent.CanceledException) {
        Toast.makeText(input, input.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
      }
      analytics.logEvent("quick_reply_sent")
    }
    // Clears the input and the saved draft even when no pending result was present.
    replyInput.setText("")
    replyDrafts.pendingTip = null
  }

  override fun onDraftChanged(draft: DraftStore.Draft) {}

  override fun onPending(item: ChangeItem, pending: Boolean) {
    // A pending change on the current page's target reloads the adjacent page and refreshes; any
    // listed item with that change also rebuilds the adapter models.
    if (item == viewModel.currentPage.target) {
      viewModel.loadAdjacentPage(false)
      viewModel.refreshItems()
    }
    if (viewModel.items.any { it.changeItem == item }) {
      viewModel.adapter.setModels(viewModel.buildItemModels())
    }
  }

  override fun detach() {
    // Hiding the reply group first saves any typed text as a draft before teardown.
    if (viewModel.pendingResult.value != null) {
      bindNotification(null)
    }
    val overshootX = viewModel.viewportSize
    val loc = IntArray(2)
    replyContainer.getLocationOnScreen(loc)
    val cx = overshootX.x - loc[0]
    val cy = overshootX.y - loc[1]
    // The pivot is set in the container's own coordinates, so the shrink to 20% and the 250 ms
    // fade converge on the viewport point.
    replyContainer.pivotX = cx.toFloat()
    replyContainer.pivotY = cy.toFloat()
    replyContainer.animate()
      .scaleX(0.2f)
      .scaleY(0.2f)
      .alpha(0f)
      .setDuration(250L)
      .setInterpolator(Animations.accelerate)
      .withEndAction(ReplyDismissEndAction(this, 4))
      .start()
    editView.setOnClickListener(null)
    clearAllView.setOnClickListener(null)
    sendButton.setOnClickListener(null)
    dismissView.setOnClickListener(null)
    headerText.setOnLongClickListener(null)
    replyContainer.removeOnLayoutChangeListener(this)
    dismissLayout.listeners.remove(this)
    replyInput.setOnEditorActionListener(null)
    viewModel.canClear.removeObserver(VisibilityObserver(clearVisibilityObserver, 0))
    viewModel.pendingResult.removeObserver(ReplyObserver(replyTextObserver, 0))
    windowController.listeners.remove(this)
    if (SdkLevel.isAtLeastM) {
      recyclerView.setOnScrollChangeListener(null)
    }
    resizeSlider?.clearOnChangeListeners()
    super.detach()
  }

  /** Closes the pop-up (the dismiss area beside the box). */
  fun close() {
    dialogs.closeDialog(model, false, null)
  }

  fun updateSendButton(enabled: Boolean) {
    // Uses the primary on-background colour when enabled and the secondary one when disabled.
    val tint =
      replyInput.context.resolveColor(
        if (enabled) {
          R.attr.onBackgroundColor
        } else {
          R.attr.onBackgroundSecondaryColor
        },
      )
    ImageViewCompat.setImageTintList(sendButton, ColorStateList.valueOf(tint))
    sendButton.isEnabled = enabled
  }
}
