/*
 * Holds two LiveData values for the floating button, both unset until something posts them.
 */
package core

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData

/**
 * What the home activity shows around its floating button: the label sections and the button's
 * icon.
 */
class FabState {
    val label = MutableLiveData<List<Any>?>()
    val icon = MutableLiveData<Drawable?>()
}
