/*
 * Lists the states of the home screen's search field; there is only one.
 */
package app.launcher

/**
 * What the home screen's search field is in: SEARCH filters the home list and runs the hidden
 * "/" commands.
 */
enum class SearchMode {
    SEARCH,
}
