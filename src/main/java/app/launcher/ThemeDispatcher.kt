/*
 * Opens an integer-keyed selection sheet through the DialogLauncher and hands the caller's block a
 * State that wraps the sheet's builder. The block sets the title, adds radio choices and switches,
 * and selects the current choice. It then registers a result callback with present(). Each State
 * method forwards to the builder, mostly through its default-argument entry points.
 */
package app.launcher

/**
 * Shows the single-choice sheets of the theme settings (background and text color modes): the
 * block fills a [State], whose result callback gets the ids selected when the sheet closes.
 */
class ThemeDispatcher(private val dialogs: DialogLauncher) {

    fun show(block: (State) -> Unit) {
        // The block runs with the builder that provideSharedValue supplies, so the State is only
        // valid inside that call.
        dialogs.provideSharedValue<Int> { builder -> block(State(builder)) }
    }

    class State(val builder: SelectionSheet<Int>.Builder) {
        fun setTitle(titleRes: Int) {
            builder.title = builder.context.getText(titleRes)
        }

        /** A choice with the title of titleRes, or title when titleRes is 0. */
        fun addItem(id: Int, titleRes: Int = 0, title: CharSequence? = null) {
            // titleRes wins over title, and with neither the radio item gets a null text.
            val text = if (titleRes != 0) builder.context.getText(titleRes) else title
            SelectionSheet.Builder.`addRadioItem$default`(builder, id, 0, text, 0, null, null, null, false, 0, null)
        }

        fun selectItem(id: Int) = builder.selectItem(id)

        /** A switch; its id is among the results while it is on. */
        fun addSwitch(id: Int, titleRes: Int, summaryRes: Int = 0, checked: Boolean = false) {
            SelectionSheet.Builder.`addSwitchItem$default`(builder, id, titleRes, null, summaryRes, null, null, null,
                checked, 4 or 0x10, null)
        }

        fun present(onResult: (Collection<Int>) -> Unit) {
            // The callback drops the sheet argument and passes the selected ids on. With a switch
            // turned on, its id arrives together with the chosen radio id.
            SelectionSheet.Builder.`setSelectionCallback$default`(builder, true, false,
                { _: SelectionSheet<Int>, selected: Collection<Int> -> onResult(selected) }, 0, null)
        }
    }
}
