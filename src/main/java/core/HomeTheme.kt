/*
 * Holds two colour LiveData that other code sets. liveData hands out the background tint
 * read-only, and current builds Colors on each call from the Context Koin provides.
 */
package core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.launcher.Colors
import org.koin.java.KoinJavaComponent

/** Colours of the home activity that follow the theme: the floating button and the background tint. */
class HomeTheme {
    val fabTint = MutableLiveData<Int>()
    val backgroundTint = MutableLiveData<Int>()

    /** Changes when the theme's tint changes; items drawn in theme colours observe it. */
    fun liveData(): LiveData<Int> = backgroundTint

    /** The colours of the current theme. */
    fun current(): Colors = Colors.of(KoinJavaComponent.get(Context::class.java))
}
