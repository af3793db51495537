/*
 * Turns string references into resource ids, strings and drawables for the package supplied at
 * construction. The companion functions accept a leading "@" followed by either a numeric id or a
 * "type/name" pair, which is looked up with getIdentifier. The instance methods pass this resolver
 * to those functions, and getDrawable loads a drawable by id, returning null when the load fails.
 */
package app.launcher

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * Resolves resource references to their actual data
 */
open class ResourceResolver(
    val context: Context,
    val resources: Resources,
    val packageName: String,
) {
    /**
     * A reference held either as a list of PathSegment or as a list of IconEntry.
     */
    sealed class ResourceRef{
        class PathSegments(val segments: List<PathSegment>): ResourceRef()
        class ParamSegments(val segments: List<IconEntry>): ResourceRef()
    }

    companion object{
        fun resolveId(
            r: ResourceResolver,
            res: Resources,
            resourceReference: String?
        ): Int{
            // Stays 0 for a null reference, and 0 is also what getIdentifier returns when nothing
            // matches.
            var int = 0
            if (resourceReference != null) {
                try {
                    // A reference without "@" fails this check and falls to the outer catch, which
                    // looks up the whole string as a drawable name, so "icon" resolves as drawable
                    // "icon".
                    check(resourceReference.startsWith("@"))
                    val ref = resourceReference.substring(1)
                    try{
                        int = ref.toInt()
                    }catch (e: NumberFormatException){
                        // For "@drawable/icon" the segments are ["drawable", "icon"], giving name
                        // "icon" and type "drawable". Fewer than two segments fails the check and
                        // reaches the same outer catch.
                        val segments = ref.split('/').dropLastWhile { it.isEmpty() }.toTypedArray()
                        check(segments.size >= 2)
                        int = res.getIdentifier(segments[1], segments[0], r.packageName)
                    }
                }catch(e: IllegalStateException){
                    int = res.getIdentifier(resourceReference, "drawable", r.packageName)
                }
            }
            return int
        }
        fun resolveString(
            r: ResourceResolver,
            res: Resources,
            string: String
        ) : String{
            var output = string
            // Any failure, including a failed check or a missing resource, leaves output as the
            // input text.
            try {
                // Text without "@" is returned unchanged.
                if (string.startsWith("@")) {
                    val ref = string.substring(1)
                    try {
                        // A numeric reference such as "@2131" is used directly as a string id.
                        val i = ref.toInt()
                        output = res.getString(i)
                    } catch (e: NumberFormatException) {
                        // Not a numeric id: resolve as "type/name"
                        val segments = ref.split('/').dropLastWhile { it.isEmpty() }.toTypedArray()
                        check(segments.size >= 2)
                        val i = res.getIdentifier(segments[1], segments[0], r.packageName)
                        output = res.getString(i)
                    } catch (e: Resources.NotFoundException) {
                        // Catch undefined resources here...
                        val segments = ref.split('/').dropLastWhile { it.isEmpty() }.toTypedArray()
                        check(segments.size >= 2)
                        val i = res.getIdentifier(segments[1], segments[0], r.packageName)
                        output = res.getString(i)
                    }
                }
            }catch(e: Exception){
            }
            return output
        }
    }

    /** A label of the pack: a resource reference resolved to its text, or the text itself. */
    fun resolveLabel(res: Resources, label: String?): String = if (label == null) "" else resolveString(this, res, label)

    /** A drawable reference ("@123", "@drawable/name" or a name) resolved to its id, 0 if none. */
    fun resolveId(res: Resources, reference: String?): Int = Companion.resolveId(this, res, reference)

    /**
     * Returns a drawable instance from this resource reference or null if the resource doesn't
     * exist
     */
    fun getDrawable(iconRes: Int):
            Drawable?
    {
        // Passes a null theme; a missing id returns null silently, while other exceptions are
        // reported before null is returned.
        try {
            return resources.getDrawable(iconRes, null)

        } catch (_: Resources.NotFoundException) {
        }catch(e: Exception){
            reportException(e)
        }

        return null
    }

}
