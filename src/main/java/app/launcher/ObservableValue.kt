/*
 * Thin LiveData subclasses: ObservableValue only supplies the starting value, and PageFlags holds
 * one such Boolean starting false.
 */
package app.launcher

import androidx.lifecycle.MutableLiveData

/** A value the UI can observe, starting at [initial]; set on the main thread. */
class ObservableValue<T>(initial: T) : MutableLiveData<T>(initial)

/** Flags the pages of the home screen share: [loadingState] is on while the icon search is open. */
class PageFlags {
    @JvmField val loadingState = ObservableValue(false)
}
