package app.launcher

/** The dialog model under the name the dialog manager uses: the same class as [PopupSlot]. */
typealias DialogBase = PopupSlot

/** Builds the dialog's controller in the host. */
suspend fun PopupSlot.createController(host: ContainerHost): BaseController<out PopupSlot> = build(host)
