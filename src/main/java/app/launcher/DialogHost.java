package app.launcher;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.LifecycleOwner;

import kotlinx.coroutines.CoroutineScope;

/**
 * Host that owns the container, animators, settings and shared state a dialog controller needs.
 */
public interface DialogHost extends CoroutineScope, LifecycleOwner {
    ViewGroup getContainer();
    BaseController<? extends PopupSlot> getController();
    AnimatorRegistry getAnimators();
    HomeScreen getSettings();
    InputMethodManager getInputMethodManager();
    SharedState getSharedState();
    void attachController(BaseController<? extends PopupSlot> controller);

    /** The activity the dialogs are shown in. */
    Activity getActivity();

    /** Which dialogs this host shows: those of its kind; NONE shows none. */
    default AnimatorRegistry getOwner() {
        return getAnimators();
    }

    /** The scope dialog work runs in while the host lives. */
    default CoroutineScope getScope() {
        return this;
    }

    /** The view group dialogs add their views to. */
    default ViewGroup getDialogContainer() {
        return getContainer();
    }
}
