/*
 * Holds a widget's height range in pixels; toString prints it as, for example,
 * PlacementInfo(100..400).
 */
package app.launcher

/** The range of heights, in pixels, a widget can be given: from [min] to [max]. */
class PlacementInfo(@JvmField val min: Int, @JvmField val max: Int) {
    override fun toString() = "PlacementInfo($min..$max)"
}
