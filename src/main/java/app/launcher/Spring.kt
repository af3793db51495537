package app.launcher

/** The stiffness and damping of a spring animation. */
typealias Spring = androidx.dynamicanimation.animation.SpringForce
