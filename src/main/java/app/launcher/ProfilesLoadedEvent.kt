package app.launcher

/** Posted by AutomationLauncher when the contextual profiles have been loaded for showing. */
class ProfilesLoadedEvent(@JvmField val host: HomeScreen)
