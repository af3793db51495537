package app.launcher;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class BaseController<Model extends PopupSlot> implements PaddingManager.PaddingListener {
    public final DialogHost host;
    public final PaddingManager padding;
    public final Model model;
    public final DialogLauncher dialogs;
    public final CoroutineScope scope;
    public final SharedState sharedState;
    public final HomeScreen settings;

    /**
     * Settings, shared state, launcher and padding are read from the host once; the controller
     * then registers itself as a padding listener.
     */
    public BaseController(DialogHost host, Model model) {
        this.host = host;
        this.model = model;
        this.scope = CoroutineScopeKt.MainScope();
        this.settings = host.getSettings();
        this.sharedState = host.getSharedState();
        this.dialogs = this.settings.getLauncher();
        this.padding = this.settings.getPadding();
        this.padding.listeners.add(this);
    }

    public final void dispatchUpdate() {
        // Tells the launcher this controller's dialog is gone: it is closed if it is still current.
        this.dialogs.closeDialog(this.model, false, null);
    }

    /**
     * Releases the task scope and unregisters from the padding; without this the listener
     * list keeps the controller.
     */
    public void detach() {
        CoroutineScopeKt.cancel(this.scope, null);
        this.padding.listeners.remove(this);
    }

    @Override
    public void onPaddingChanged() {
    }

    @Override
    public void onDetached(PaddingManager layout) {
    }

    @Override
    public void onAttached(PaddingManager layout) {
    }
}
