/*
 * The four screen kinds; the constants carry no data.
 */
package app.launcher;

/** The screens of the launcher: home, the app list, search, or another page (an editor, a preview). */
public enum LauncherScreen {
    HOME,
    ALL_APPS,
    SEARCH,
    OTHER
}
