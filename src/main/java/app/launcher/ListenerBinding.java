/*
 * Keeps a DialogManager and, on construction, registers a kind-0 ChangeListener with the given
 * owner.
 */
package app.launcher;

import androidx.lifecycle.Observer;

public final class ListenerBinding {
    public final DialogManager result;
    public final Observer<PopupSlot> listener;

    public ListenerBinding(EventSource owner, DialogManager result) {
        this.result = result;
        this.listener = new ChangeListener(this, 0);
        owner.register(this.listener);
    }
}
