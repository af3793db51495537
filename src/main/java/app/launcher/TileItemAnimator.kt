/*
 * Sets the add, remove, move and change durations of DefaultItemAnimator to one value. The value
 * is read from the platform's config_shortAnimTime integer and converted to the Long those setters
 * take.
 */
package app.launcher

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator

/** Animates the home list's tiles as they come, go and move, at the platform's short duration. */
class TileItemAnimator(context: Context) : DefaultItemAnimator() {
    init {
        val duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        addDuration = duration
        removeDuration = duration
        moveDuration = duration
        changeDuration = duration
    }
}
