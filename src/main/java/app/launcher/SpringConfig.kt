/*
 * Mutable spring settings, with stiffness and damping both starting at 1.
 */
package app.launcher

/**
 * The parameters of a spring animation: where it comes to rest, how stiff the spring is and how
 * strongly it is damped.
 */
class SpringConfig(var finalPosition: Float) {
    var stiffness: Float = 1f
    var damping: Float = 1f
}
