/*
 * Reads the icon pack's "drawable" filter XML and turns each resolvable item into a DrawableEntry,
 * all sharing one CacheStamper, grouped under the latest category tag. Drawables are published in
 * batches while parsing, then the remainder, then the category list. With no parser, nothing is
 * published.
 */
package app.launcher

import java.util.concurrent.CancellationException
import org.xmlpull.v1.XmlPullParser
import app.launcher.ResourceResolver.ResourceRef.ParamSegments
import app.launcher.ResourceResolver.ResourceRef.PathSegments

internal class DrawableCategoryLoader(private val host: ResourceResolver) {
    suspend fun load(pipe: ResourcePipe) {
        val stamper = CacheStamper()
        val result = ArrayList<IconEntry>()
        val accumulated = ArrayList<DrawableEntry>()
        var currentCategory: IconEntry? = null
        try {
            val parser = IconPackManager.openAppFilter(host.context, host.resources, host.packageName, "drawable") ?: return
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "category" -> {
                            // Items that follow attach to this category until the next one; items
                            // before any category are still batched but belong to none.
                            currentCategory = IconEntry(host.resolveLabel(host.resources, parser.getAttributeValue(null, "title")), null, 2)
                            result.add(currentCategory!!)
                        }
                        "item" -> {
                            val drawableResId = host.resolveId(host.resources, parser.getAttributeValue(null, "drawable"))
                            // An id of 0 means the reference did not resolve, so the item is
                            // skipped.
                            if (drawableResId != 0) {
                                val loader = DrawableEntry(host, stamper, drawableResId)
                                currentCategory?.items?.add(loader)
                                accumulated.add(loader)
                                // Flush a batch once more than 1000 drawables have accumulated
                                if (accumulated.size > 1000) {
                                    // Copied because the list is cleared next; with this check a
                                    // full batch holds 1001 entries.
                                    pipe.publish(PathSegments(ArrayList(accumulated)))
                                    accumulated.clear()
                                }
                            }
                        }
                    }
                }
            }
            // Sent even when empty, always before the categories.
            pipe.publish(PathSegments(ArrayList(accumulated)))
            pipe.publish(ParamSegments(result))
        } catch (e: CancellationException) {
            // Rethrown so cancellation propagates instead of being reported as an error.
            throw e
        } catch (e: Exception) {
            ErrorReporter.reportError(e, null)
        }
    }
}
