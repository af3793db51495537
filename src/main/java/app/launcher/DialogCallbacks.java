/*
 * Dialog callbacks: show and update take a state, and handle maps an event to a state.
 */
package app.launcher;

public interface DialogCallbacks {

    void show(DialogState state);

    DialogState handle(DialogState.Event event);

    void update(DialogState state);
}
