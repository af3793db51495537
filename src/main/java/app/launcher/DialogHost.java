package app.launcher;

import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Host that owns the container, animators, settings and shared state a dialog controller needs.
 */
public interface DialogHost extends TaskScope, ContextProvider {
    ViewGroup getContainer();
    BaseController<? extends PopupSlot> getController();
    AnimatorRegistry getAnimators();
    HomeScreen getSettings();
    InputMethodManager getInputMethodManager();
    SharedState getSharedState();
    void attachController(BaseController<? extends PopupSlot> controller);
}
