/*
 * Declares only register; when and how often observers are called is left to the implementer.
 */
package app.launcher;

import androidx.lifecycle.Observer;

/**
 * A source of the dialog shown over the screen: its observers hear each new slot, null when the
 * dialog closes (ListenerBinding registers with it).
 */
public interface EventSource {
    void register(Observer<PopupSlot> observer);
}
