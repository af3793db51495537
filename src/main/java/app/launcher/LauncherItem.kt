package app.launcher

/**
 * The launcher's list item under the name some callers use: the same class as [ListItem].
 */
typealias LauncherItem = ListItem

/**
 * An app entry of the app list under the name some callers use: the same class as [AppItem].
 */
typealias AppListItem = AppItem

/**
 * The screen object the list items act on, under the name some callers use: the same class as
 * [HomeScreen].
 */
typealias LauncherHost = HomeScreen

/**
 * A page or destination key under the name some callers use: the same enum as [LayoutPosition].
 */
typealias FolderDestination = LayoutPosition
