/*
 * Forwards a sheet-building block to the dialog launcher; all three entry points do the same
 * thing.
 */
package app.launcher

/**
 * Shows the settings sheets: each is given as the block that fills its selection sheet builder.
 */
class SheetDispatcher(private val dialogs: DialogLauncher) {
    /**
     * The block does not run here; provideSharedValue receives it to fill the selection sheet's
     * builder.
     */
    fun execute(block: (SelectionSheet<Any?>.Builder) -> Unit) {
        dialogs.provideSharedValue(block)
    }

    fun navigate(block: (SelectionSheet<Any?>.Builder) -> Unit) = execute(block)

    fun launch(block: (SelectionSheet<Any?>.Builder) -> Unit) = execute(block)
}
