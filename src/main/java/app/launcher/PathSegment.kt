/*
 * Describes one icon pack drawable by its resource id and search name, with the drawable loaded on
 * demand. DrawableEntry resolves both through the pack's resolver: the name once at construction,
 * the drawable on every loadDrawable call.
 */
package app.launcher

import android.graphics.drawable.Drawable

/** One drawable of an icon pack's drawable list (its drawable.xml), loaded when shown. */
interface PathSegment {
    val resId: Int

    /** The drawable's name, normalized for the icon search. */
    val searchName: String

    fun loadDrawable(): Drawable?
}

/** An entry of an icon pack category (see IconEntry). */
interface IconItem : PathSegment

/** A drawable [resId] of the pack [host] reads, named for the search by [stamper]. */
class DrawableEntry(
    private val host: ResourceResolver,
    stamper: CacheStamper,
    override val resId: Int,
) : IconItem {
    /**
     * A resource id the pack does not define throws NotFoundException here; it is caught so that
     * construction never fails.
     */
    override val searchName: String = try {
        CacheStamper.normalize(stamper, host.resources.getResourceEntryName(resId), false, 2)
    } catch (e: android.content.res.Resources.NotFoundException) {
        ""
    }

    /**
     * Not cached: each call asks the resolver again.
     */
    override fun loadDrawable(): Drawable? = host.getDrawable(resId)
}
