package app.launcher

import androidx.dynamicanimation.animation.DynamicAnimation

/** The view properties the spring animations of the banners animate. */
object ViewAnimations {
    /** The view's height above its parent (its z: elevation and translation). */
    @JvmField val elevation: DynamicAnimation.ViewProperty = DynamicAnimation.Z
}
