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
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The icons of one icon pack to pick from for [item]: the drawables its drawable list names
 * (read by DrawableCategoryLoader). Picking one makes it the item's icon.
 */
class CustomIconItem(
    private val iconPackManager: IconPackManager,
    @JvmField val resolver: ResourceResolver,
    @JvmField val item: ListItem,
) : KoinComponent {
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
            withContext(Dispatchers.IO) {
                DrawableCategoryLoader(resolver).load(object : ResourcePipe {
                    override fun publish(ref: ResourceResolver.ResourceRef) {
                        if (ref is ResourceResolver.ResourceRef.PathSegments) {
                            synchronized(drawables) { drawables.addAll(ref.segments) }
                        }
                    }
                })
            }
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
                drawables.forEachIndexed { position, drawable ->
                    // Type 4: rows without a selection mark.
                    builder.addSelectableItem(4, position, drawable.searchName, null,
                        RowIconLoader(this@CustomIconItem, position), null, false, false)
                }
                builder.selectionCallback = { _, selected -> selected.firstOrNull()?.let { loadIcons(it) } }
            }
            get<DialogLauncher>().setDialog(sheet, null)
        }
    }

    /** Makes the drawable at [position] the item's icon. */
    fun loadIcons(position: Int) {
        // Loaded afresh: the cached drawable is the one the sheet's row shows, tinted by the row.
        val drawable = drawables.getOrNull(position)?.loadDrawable() ?: return
        val pack = IconPack(resolver.context, resolver.resources, resolver.packageName, android.util.ArrayMap(),
            null, null, null, 1f)
        iconPackManager.applyIconToItem(item, FallbackDecoder(pack, drawable))
    }

    /** The drawable at [position], loaded once. */
    fun loadIcon(position: Int): Drawable? =
        drawableCache[position] ?: drawables.getOrNull(position)?.loadDrawable()?.also { drawableCache[position] = it }

    /** Loads the icon of one row of the sheet. */
    private class RowIconLoader(private val owner: CustomIconItem, private val position: Int) :
        Function2<Context, Continuation<Drawable?>, Any?> {
        override fun invoke(context: Context, continuation: Continuation<Drawable?>): Any? = owner.loadIcon(position)
    }
}

/** Receives what DrawableCategoryLoader reads, batch by batch. */
interface ResourcePipe {
    fun publish(ref: ResourceResolver.ResourceRef)
}
