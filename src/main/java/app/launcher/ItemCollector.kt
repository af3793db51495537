/*
 * Gathers a page's rows while the page is built. Ordinary rows go into items through add or +=.
 * Header rows go into placeholders, which defaultItems exposes under a second name. The nested
 * FrequentItemsHeader is one such header, binding a ListItemState.
 */
package app.launcher

/**
 * Collects the rows of a list page while it is built: the rows, and the placeholder rows shown
 * above the list (headers that are not items).
 */
class ItemCollector<T> @JvmOverloads constructor(
    @JvmField val host: ItemContext? = null,
    capacity: Int = 10,
) {
    /**
     * capacity only sizes the backing array at the start; the list still grows past it, and the
     * default is 10.
     */
    @JvmField val items: MutableList<OptionItem> = ArrayList(capacity)
    @JvmField val placeholders: MutableList<OptionItem> = ArrayList()

    /** The placeholder rows under the name some pages use. */
    val defaultItems: MutableList<OptionItem>
        get() = placeholders

    fun add(item: OptionItem) {
        items.add(item)
    }

    operator fun plusAssign(item: OptionItem) = add(item)

    /**
     * Placeholder row of the app list: the search field's state (icon, hint, action icon) at
     * [order].
     */
    class FrequentItemsHeader(@JvmField val state: ListItemState, @JvmField val order: Int) :
        OptionItem(org.koin.java.KoinJavaComponent.get<HomeScreen>(HomeScreen::class.java), 0, -40L - order) {
        // Binding delegates to the state. The id passed to OptionItem above is -40 - order, so
        // headers with different orders get different ids, e.g. order 2 gives -42.
        override fun bindViewHolder(holder: TileViewHolder) {
            state.bind(holder)
        }
    }
}
