package app.launcher

/**
 * Builds the home list rows of provider entries. The pages built from its rows are its clients.
 */
class HsiFactory {
    val clients: MutableList<SwipeableListItem> = ArrayList()

    fun create(launcher: HomeScreen, entry: HsiProvider.Entry): Hsi =
        AppHsi(launcher, entry.item, entry.type, entry.order)
}
