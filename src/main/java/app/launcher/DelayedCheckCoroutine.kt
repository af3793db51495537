package app.launcher

import android.view.View
import dralalio.launcher.R
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.delay

/**
 * Post a delayed 'check' to the switch.
 */
suspend fun delayedCheck(rootView: View) {
    // Waits 800 ms before checking the switch, which must still be attached.
    delay(800)
    rootView.findViewById<SwitchMaterial>(R.id.compound_button).isChecked = true
}
