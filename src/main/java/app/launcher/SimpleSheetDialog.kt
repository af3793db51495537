/*
 * Builds a sheet dialog from a DialogSpec by filling the layout's header, message, images, buttons
 * and badge during construction, and hiding each view whose value is missing or empty. An optional
 * custom content view is inflated first and handed to onContentViewInitialized. The small image
 * loads in a coroutine on the host's scope, so it can appear after the rest. When the sheet is
 * removed, the result held in state goes to onDialogClosed.
 */
package app.launcher

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import dralalio.launcher.R
import dralalio.launcher.ui.ButtonDefaultBackground
import android.graphics.drawable.Drawable
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

open class SimpleSheetDialog(
    host: DialogHost,
    presenter: DialogPresenter,
    val params: DialogPresenter.DialogSpec
): SheetDialogController(host, presenter, R.layout.dialog_sheet_simple) {

    private val headerTextView: TextView = contentView.findViewById(R.id.header_text_view)
    private val contentTextView: TextView = contentView.findViewById(R.id.content_text_view)
    private val largeImageView: ImageView = contentView.findViewById(R.id.large_image_view)
    val smallImageView: ImageView = contentView.findViewById(R.id.small_image_view)
    private val positiveButton: TextView = contentView.findViewById(R.id.button_positive)
    private val positiveSubtextView: TextView = contentView.findViewById(R.id.positive_button_subtext)
    private val negativeButton: TextView = contentView.findViewById(R.id.button_negative)
    private val proBadge: View = contentView.findViewById(R.id.pro_badge)

    /**
     * Stays NEUTRAL unless a button sets it; whatever value it holds is passed to onDialogClosed
     * when the sheet is removed.
     */
    var state: DialogResult
        get() = result
        set(value) { result = value }

    init {
        // A layout id of 0 means there is no custom content, and the container is left as the
        // layout defines it.
        if (params.contentViewLayoutRes != 0) {
            val container = contentView.findViewById<ViewGroup>(R.id.content_view_container)
            container.visibility = View.VISIBLE

            // With attachToRoot set to false, the view takes the container's layout params, and
            // addView attaches it exactly once.
            val v = inflater.inflate(params.contentViewLayoutRes, container, false)
            container.addView(v)
            params.onContentViewInitialized?.invoke(this, v)
        }

        headerTextView.isVisible = !params.title.isNullOrEmpty()
        if (!params.title.isNullOrEmpty()) {
            headerTextView.text = params.title
        }

        // The visibility and text set here are overridden below, so an empty message ends up
        // hidden.
        contentTextView.isVisible = params.message != null
        params.message?.let {
            if (params.allowLinksInMessage) {
                contentTextView.movementMethod = LinkMovementMethod.getInstance()
                contentTextView.setText(it, TextView.BufferType.SPANNABLE)
            } else {
                contentTextView.text = it
            }
        }
        contentTextView.isVisible = !params.message.isNullOrEmpty()
        if (!params.message.isNullOrEmpty()) {
            contentTextView.text = params.message
        }

        params.loadSmallImage?.let {
            host.scope.launch {
                // The loader gets the raw continuation. It either returns the drawable directly,
                // or returns the suspended marker and resumes the continuation later.
                val drawable = suspendCoroutineUninterceptedOrReturn<Drawable?> { cont -> it.invoke(this@SimpleSheetDialog, context, cont) }
                // A null result hides the small image, and its tint list is cleared only when
                // tintSmallImage is false.
                smallImageView.isVisible = drawable != null
                if (drawable != null) {
                    if (!params.tintSmallImage) {
                        smallImageView.imageTintList = null
                    }
                    smallImageView.setImageDrawable(drawable)
                }
            }
        }

        largeImageView.isVisible = params.largeImage != null
        params.largeImage?.let {
            largeImageView.setImageDrawable(it)
        }

        // provideSharedValue combines the primary and secondary texts. A null primary text hides
        // the button, whatever the secondary text holds.
        val positiveButtonText = params.positiveButtonText?.let {
            ButtonDefaultBackground.provideSharedValue(it, params.positiveButtonSecondaryText)
        }
        positiveButton.isVisible = !positiveButtonText.isNullOrEmpty()
        if (!positiveButtonText.isNullOrEmpty()) {
            positiveButton.text = positiveButtonText
        }

        positiveSubtextView.isVisible = !params.positiveButtonTertiaryText.isNullOrEmpty()
        if (!params.positiveButtonTertiaryText.isNullOrEmpty()) {
            positiveSubtextView.text = params.positiveButtonTertiaryText
        }

        negativeButton.isVisible = !params.negativeButtonText.isNullOrEmpty()
        if (!params.negativeButtonText.isNullOrEmpty()) {
            negativeButton.text = params.negativeButtonText
        }

        // The listeners run the callbacks, then close the sheet unless a callback already closed it.
        positiveButton.setOnClickListener {
            onButtonPressed(DialogResult.POSITIVE, it, params.onPositiveButtonPressed)
        }

        negativeButton.setOnClickListener {
            onButtonPressed(DialogResult.NEGATIVE, it, params.onNegativeButtonPressed)
        }

        proBadge.isVisible = params.showProBadge
    }

    /**
     * The superclass removal runs first, and onDialogClosed then receives whatever result state
     * holds at that moment.
     */
    override fun removeSheet() {
        super.removeSheet()
        params.onDialogClosed?.invoke(this, state)
    }

    /**
     * Cancelability follows the view model's cancelable flag each time it is queried.
     */
    override fun isCancelable(): Boolean = viewModel.cancelable
}
