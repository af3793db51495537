/*
 * Keeps the latest style resource in LiveData for observers.
 */
package app.launcher

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Receives the theme style of the home screen's extras (colors on the wallpaper) each time the
 * text mode or the wallpaper colors change it, and keeps it for the home screen to observe.
 */
open class ColorCallback {
    val extrasStyle = MutableLiveData<Int>()

    open fun onStyleChanged(styleRes: Int) {
        // LiveData allows setValue only on the main thread, so other threads post. When several
        // posts come before delivery, only the last arrives.
        if (Looper.myLooper() == Looper.getMainLooper()) extrasStyle.value = styleRes
        else extrasStyle.postValue(styleRes)
    }
}
