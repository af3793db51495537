/*
 * Carries one-off list actions from pages to the list view through LiveData.
 */
package app.launcher

import androidx.lifecycle.MutableLiveData

/** Actions on the screen's list that pages ask for. */
enum class ListAction {
    SMOOTH_SCROLL_TO_TOP,
}

/** The actions pages ask of the screen's list; the list view follows [actions]. */
class ListEvents {
    class Actions : MutableLiveData<ListAction>() {
        /**
         * postValue works from any thread; several posts made before delivery collapse into the
         * last one.
         */
        fun post(action: ListAction) = postValue(action)
    }

    val actions = Actions()
}
