/*
 * Builds the "replace clock" dialog as a titled toggle that starts at the given swapped state and
 * writes every change to the shared preferences.
 */
package app.launcher

import android.content.SharedPreferences
import androidx.core.content.edit
import dralalio.launcher.R

/** Dialog of the "replace clock" option: the home widget takes the clock's place, or gives it back. */
class SwapClockLambda(private val swapped: Boolean, private val preferences: SharedPreferences) :
    (DialogPresenter.DialogBuilder) -> Unit {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        builder.setTitleRes(R.string.widget_replace_clock)
        // Each flip stores the new state under KEY_SWAP_CLOCK_WITH_WIDGET with an applied, not
        // committed, edit.
        builder.setToggleButton(swapped, null) { _, on ->
            preferences.edit { putBoolean(DisplaySettings.KEY_SWAP_CLOCK_WITH_WIDGET, on) }
        }
    }
}
