package app.launcher

/**
 * The page of a contextual profile: its apps are the items of the profile's feed ([folder]), and
 * the page lets the user choose them (ProfilesDialog hands a new or tapped profile to it).
 */
class ProfileLoadAction(
    screen: HomeScreen,
    @JvmField val profile: FeedItem,
    folder: Feed,
) : AppSelectionAdapter(screen, folder)
