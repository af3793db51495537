/*
 * A resize dialog model that builds a ResizeDialog and carries a dismissed flag.
 */
package app.launcher

/** The widget resize dialog over the home screen: the padding and widget handles. */
class DialogModel : PopupSlot() {

    override suspend fun build(containerHost: ContainerHost): BaseController<out PopupSlot> =
        ResizeDialog(containerHost, this)

    /** Marks the dialog closed; the controller showing it is told by the caller. */
    fun dismiss() {
        dismissed = true
    }

    /** Closes the dialog shown by [dialog]. */
    fun dismiss(dialog: ResizeDialog) {
        // The model is marked first, then the given controller is dismissed.
        dismiss()
        dialog.dismiss()
    }
}
