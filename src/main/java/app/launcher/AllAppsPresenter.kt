package app.launcher

/** Helpers of the app list's sections (the alphabet scrollbar) that the search shares. */
object AllAppsPresenter {
    /**
     * The scrollbar section of a row found for the text: the section given, or else the letter
     * section of the text (its first letter, "#" for anything else).
     */
    @JvmStatic
    fun createIndexHighlight(text: String, section: ActionSource?): ActionSource =
        section ?: ItemTextHelper(text)
}
