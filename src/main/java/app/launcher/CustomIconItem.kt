/*
 * Lets the user pick one drawable of an icon pack as an item's icon. show reads the pack's
 * drawable list on the IO dispatcher into drawables. Back on the scope's dispatcher, it then shows
 * either a no-drawables dialog or a selection sheet whose rows load their icons through iconAt and
 * drawableCache. A pick, from the sheet or from search results, goes through loadIcons. openSearch
 * records the page shown before so register can return to it, and search filters drawables by name
 * into the search page's items.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import dralalio.launcher.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import org.koin.core.component.get
import org.koin.java.KoinJavaComponent

/**
 * The icons of one icon pack to pick from for [item]: the drawables its drawable list names
 * (read by DrawableCategoryLoader). Picking one makes it the item's icon. The sheet offers the
 * icon search page ([CustomIconSearchItem]), whose parent page this is: it finds the icons by name.
 * It is not a list page of its own (no key): going back to it shows the page the search opened over.
 */
class CustomIconItem(
    private val iconPackManager: IconPackManager,
    @JvmField val resolver: ResourceResolver,
    @JvmField val item: ListItem,
) : SwipeableListItem(KoinJavaComponent.get(HomeScreen::class.java), null, IntArray(0)) {
    /** The drawables of the pack, in the order the pack lists them. */
    @JvmField
    val drawables = ArrayList<PathSegment>()

    /** The loaded drawables by position. */
    @JvmField
    val drawableCache = HashMap<Int, Drawable>()

    /** Reads the pack's drawable list and shows it. */
    @JvmOverloads
    fun show(scope: CoroutineScope = MainScope()) {
        scope.launch {
            // The drawable list is read on the IO dispatcher; the code after withContext runs back
            // on the scope's dispatcher, which is Main for the default MainScope.
            withContext(Dispatchers.IO) {
                DrawableCategoryLoader(resolver).load(object : ResourcePipe {
                    override fun publish(ref: ResourceResolver.ResourceRef) {
                        if (ref is ResourceResolver.ResourceRef.PathSegments) {
                            // Batches may arrive off the main thread, so additions lock drawables,
                            // just as search locks it when reading.
                            synchronized(drawables) { drawables.addAll(ref.segments) }
                        }
                    }
                })
            }
            // An empty pack shows a dialog and stops; no sheet is built.
            if (drawables.isEmpty()) {
                get<DialogLauncher>().showDialog(false, null) {
                    setTitle(resolver.packageName)
                    setMessageRes(R.string.icon_pack_no_drawables)
                    setPositiveButtonRes(R.string.button_okay)
                }
                return@launch
            }
            val sheet = SelectionSheet<Int>(resolver.context) { builder ->
                builder.setTitle(R.string.pref_icon_pack)
                // Each row's value is its position in drawables, which loadIcons and RowIconLoader
                // use to find the drawable.
                drawables.forEachIndexed { position, drawable ->
                    // Type 4: rows without a selection mark.
                    builder.addSelectableItem(4, position, drawable.searchName, null,
                        RowIconLoader(this@CustomIconItem, position), null, false, false)
                }
                // Only the first selected position counts; an empty selection does nothing.
                builder.selectionCallback = { _, selected -> selected.firstOrNull()?.let { loadIcons(IconSearchResult(it)) } }
                builder.addPositiveButton(resolver.context.getText(R.string.icon_pack_search), null) { openSearch() }
            }
            get<DialogLauncher>().setDialog(sheet, null)
        }
    }

    /** The icon search page, once the sheet opened it. */
    private var searchPage: CustomIconSearchItem? = null

    /** The page the list showed when the search page opened; back from the search shows it again. */
    private var shownBefore: SwipeableListItem? = null

    /** Opens the icon search page over the list, the toolbar's text searching the pack. */
    fun openSearch() {
        get<DialogLauncher>().hideAll(true)
        // Captures the repository's current page before the search opens, so register can return
        // to it.
        shownBefore = repository.current
        val page = CustomIconSearchItem(host, this)
        searchPage = page
        get<SearchController>().openIconSearch(page)
    }

    /** Shows on the search [page] the pack's drawables whose names hold [query]. */
    fun search(page: CustomIconSearchItem, query: String) {
        page.lastQuery = page.searchQuery
        page.searchQuery = query
        // Matching is a case-insensitive substring test: the query " Cam " becomes "cam" and
        // matches names such as Camera or webcam.
        val text = query.trim().lowercase(Locale.ROOT)
        // A blank query gives no rows rather than all of them; each match keeps its index in
        // drawables, so picking it loads the same drawable the sheet row shows.
        val matches = if (text.isEmpty()) emptyList() else synchronized(drawables) {
            drawables.withIndex().filter { it.value.searchName.lowercase(Locale.ROOT).contains(text) }
                .map { IconSuggestion(host, page, it.index, it.value.searchName) }
        }
        page.results = matches
        // items gets its own list, typed as OptionItems, apart from results.
        page.items = ArrayList<OptionItem>(matches)
        // A detached page keeps the results but leaves the list on screen unchanged.
        if (page.isAttached) repository.applyItems(page.items, true)
    }

    /** Makes the drawable picked the item's icon; the search page, when open, closes. */
    fun loadIcons(selected: IconSearchResult) {
        // Loaded afresh: the cached drawable is the one the sheet's row shows, tinted by the row.
        val drawable = drawables.getOrNull(selected.position)?.loadDrawable() ?: return
        // A bare pack for the resolver's context, resources and package, with an empty ArrayMap,
        // is paired with the picked drawable in a FallbackDecoder for the item.
        val pack = IconPack(resolver.context, resolver.resources, resolver.packageName, android.util.ArrayMap(),
            null, null, null, 1f)
        iconPackManager.applyIconToItem(item, FallbackDecoder(pack, drawable))
        // The search is cleared only while its page is attached, so a pick from the sheet alone
        // doesn't touch the search.
        if (searchPage?.isAttached == true) get<SearchController>().clearSearch()
    }

    /** The drawable at [position], loaded once. */
    suspend fun loadIcon(position: Int): Drawable? = iconAt(position)

    /**
     * A cache hit comes first. A miss loads from drawables and caches only a non-null result, so a
     * failed load is tried again next time; a position out of range gives null.
     */
    private fun iconAt(position: Int): Drawable? =
        drawableCache[position] ?: drawables.getOrNull(position)?.loadDrawable()?.also { drawableCache[position] = it }

    /**
     * Back from the search page: the page shown before (else the home list) shows again, and the
     * search ends as a pick ends it (the field emptied and hidden).
     */
    override fun register() {
        (shownBefore ?: host.itemRepository.provideFeed()).register()
        // The search ends after the earlier page is registered again, the same way loadIcons ends
        // it after a pick.
        get<SearchController>().clearSearch()
    }

    /** Loads the icon of one row of the sheet. */
    private class RowIconLoader(private val owner: CustomIconItem, private val position: Int) :
        Function2<Context, Continuation<Drawable?>, Any?> {
        /**
         * Returns the drawable directly without suspending, so the caller receives the value
         * itself rather than a suspension marker.
         */
        override fun invoke(context: Context, continuation: Continuation<Drawable?>): Any? = owner.iconAt(position)
    }
}

/** Receives what DrawableCategoryLoader reads, batch by batch. */
interface ResourcePipe {
    fun publish(ref: ResourceResolver.ResourceRef)
}
