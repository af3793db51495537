/*
 * A PhysicsAnimation listener that moves and spins a floating button with each animated value.
 */
package app.launcher

import com.google.android.material.floatingactionbutton.FloatingActionButton

/** Lifts the floating button by the animation's value, frame by frame (the coin's throw). */
class DecayButtonListener(private val button: FloatingActionButton) : PhysicsAnimation.UpdateListener {
    override fun onUpdate(value: Float) {
        // Negative, so a rising value moves the button up.
        button.translationY = -value
        // A turn of the coin per 100 px of height.
        button.rotationX = value / 100f * 360f
    }
}
