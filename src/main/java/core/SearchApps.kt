/*
 * Keeps one flag that only its own observer changes: onStart sets it and onStop clears it. It
 * stays false until something registers homeActivityCallbacks with a lifecycle.
 */
package core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * App search of the home activity. Its lifecycle callbacks follow the home activity: while the
 * activity is started the search is active.
 */
class SearchApps {
    var active = false
        private set

    val homeActivityCallbacks: LifecycleObserver? = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            active = true
        }

        override fun onStop(owner: LifecycleOwner) {
            active = false
        }
    }
}
