package app.launcher

/**
 * Posted by AutomationLauncher when an automation app asks for a set of apps to be shown: the
 * session's stored entry and its feed.
 */
class ShowLaunchTargets(@JvmField val host: HomeScreen, @JvmField val entry: FeedItem, @JvmField val feed: Feed)
