/*
 * The three outcomes of a dialog, as returned by awaitDialogResult.
 */
package app.launcher

/** How the user left a dialog: with its positive or negative button, or neither. */
enum class DialogResult {
    POSITIVE,
    NEGATIVE,
    NEUTRAL,
}
