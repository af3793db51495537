package app.launcher;

public final class ListenerBinding {
    public final BindingResult result;
    public final ListenerSlot<DialogBase> listener;

    public ListenerBinding(EventSource owner, BindingResult result) {
        this.result = result;
        // The listener is created before registration so the owner never sees a null slot.
        this.listener = new ChangeListener(this, 0);
        owner.register(this.listener);
    }
}
