/*
 * Adds shorter builder calls for the app's dialogs and ways to show a dialog with or without
 * waiting for its result. It also holds the content builders of two shortcut dialogs.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.R
import kotlin.coroutines.Continuation

/** The builder of the app's dialogs under the name the dialog contents use. */
typealias DialogBuilder = DialogPresenter.DialogBuilder

/**
 * These wrappers pass string resources to the builder's Res methods.
 */
fun DialogPresenter.DialogBuilder.setMessage(messageId: Int) = setMessageRes(messageId)

fun DialogPresenter.DialogBuilder.setPositiveButton(textId: Int) = setPositiveButtonRes(textId)

/**
 * Nothing? admits only null, so this negative button never has a callback.
 */
fun DialogPresenter.DialogBuilder.setNegativeButton(textId: Int, onPressed: Nothing?) = setNegativeButtonRes(textId, onPressed)

/** The dialog's small image, loaded when the dialog shows (only when show is true). */
@Suppress("UNCHECKED_CAST")
fun DialogPresenter.DialogBuilder.setIcon(show: Boolean, loader: suspend () -> Drawable?) {
    // With show false, no loader is set, so the dialog has no small image.
    if (!show) return
    // The wrapper ignores the controller and context the dialog passes and just runs the loader.
    val load: suspend (SheetDialogController, Context) -> Drawable? = { _, _ -> loader() }
    // On the JVM a two-parameter suspend lambda is a Function3 taking the continuation last, so
    // this cast matches what the builder calls.
    loadSmallImage = load as Function3<SheetDialogController, Context, Continuation<Drawable>, Any?>
}

/** Shows the dialog the content builds. */
fun DialogLauncher.show(content: () -> (DialogBuilder) -> Unit) {
    // content runs once, here, to get the block that fills the builder.
    val build = content()
    showDialog(false, null) { build(this) }
}

/** Shows the dialog the content builds and returns how it was closed. */
suspend fun DialogLauncher.showForResult(content: () -> (DialogBuilder) -> Unit): DialogResult {
    val build = content()
    // Suspends until the dialog closes, then returns how it was left.
    return awaitDialogResult(false) { build(this) }
}

/** Shows the dialog and returns how it was closed. */
suspend fun DialogLauncher.showDialog(block: (DialogBuilder) -> Unit): DialogResult = awaitDialogResult(false) { block(this) }

/** The shortcut needs the launcher to be the default home app: the same dialog as ShortcutNotDefaultDialog. */
internal typealias ShortcutAccessDialog = ShortcutNotDefaultDialog

/** Asks whether a shortcut that is still placed somewhere should be unsaved. */
class ConfirmUnsaveDialog(private val shortcut: ShortcutItem) : (DialogBuilder) -> Unit {
    /**
     * The positive button deletes; cancel has no callback and only closes.
     */
    override fun invoke(builder: DialogBuilder) {
        builder.setTitle(shortcut.title)
        builder.setMessageRes(R.string.dialog_delete_item)
        builder.setPositiveButtonRes(R.string.button_delete)
        builder.setNegativeButtonRes(R.string.button_cancel, null)
    }
}

/** Asks whether a shortcut being saved should also be taken off the home screen. */
class RemoveFromFeedDialog(private val shortcut: ShortcutItem) : (DialogBuilder) -> Unit {
    /**
     * Same title and message as the unsave dialog, but the positive button confirms with an okay
     * label.
     */
    override fun invoke(builder: DialogBuilder) {
        builder.setTitle(shortcut.title)
        builder.setMessageRes(R.string.dialog_delete_item)
        builder.setPositiveButtonRes(R.string.button_okay)
        builder.setNegativeButtonRes(R.string.button_cancel, null)
    }
}
