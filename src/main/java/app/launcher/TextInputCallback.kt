/*
 * Sets up the rename dialog's field and adds short forms of DialogBuilder calls. invoke fills the
 * field with the item's current name, selects all of it and focuses it. The keyboard's done action
 * trims the text, launches the rename on the renamer's scope with the original label, marks the
 * dialog positive and closes it. The extension functions forward to the builder. They cast suspend
 * lambdas to the Function3 form it takes, because a suspend function compiles with a trailing
 * Continuation parameter.
 */
package app.launcher

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * Binds the text field of the rename dialog: it starts with the item's name selected, and "done"
 * on the keyboard renames the item to the text (LabelRenamer.renameItem) and closes the dialog.
 */
class TextInputCallback(
    private val renamer: LabelRenamer,
    private val originalLabel: String,
) : (SheetDialogController, View) -> Unit {

    override fun invoke(dialog: SheetDialogController, view: View) {
        // The content layout must be an EditText, and any other view fails this cast.
        val input = view as EditText
        input.setText(renamer.item.name)
        // Selecting from 0 to the length selects everything, for example 0 to 4 for "Mail", so
        // typing replaces the whole name. A null text gives the range 0 to 0.
        input.setSelection(0, input.text?.length ?: 0)
        input.requestFocus()
        input.setOnEditorActionListener { field, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
            val text = field.text.toString().trim()
            // The rename runs as a coroutine, so the dialog closes without waiting for it. The
            // trimmed text can be empty, for example when the field held only spaces.
            renamer.scope.launch { LabelRenamer.renameItem(renamer, text, originalLabel) }
            // The result is set before close, so it is already in place when the dialog closes.
            dialog.result = DialogResult.POSITIVE
            dialog.close()
            true
        }
    }
}

/** Sets the dialog's content view, bound by [onInitialized] once inflated. */
fun DialogPresenter.DialogBuilder.contentResource(layoutRes: Int, onInitialized: (SheetDialogController, View) -> Unit) =
    setContentView(layoutRes, onInitialized)

/** Sets the negative button; [onPressed] runs when it is pressed. */
@Suppress("UNCHECKED_CAST")
fun DialogPresenter.DialogBuilder.negativeButton(textId: Int, onPressed: suspend (SheetDialogController, View) -> Unit) =
    setNegativeButtonRes(textId, onPressed as Function3<SheetDialogController, View, Continuation<Unit>, Any?>)

/** Sets the small image, loaded by a suspend lambda when the dialog shows. */
@Suppress("UNCHECKED_CAST")
fun DialogPresenter.DialogBuilder.setSmallImageLoader(
    tintSmallImage: Boolean,
    loadSmallImage: suspend SheetDialogController.(android.content.Context) -> android.graphics.drawable.Drawable?,
) = setSmallImage(tintSmallImage, loadSmallImage as Function3<SheetDialogController, android.content.Context,
    Continuation<android.graphics.drawable.Drawable>, Any?>)
