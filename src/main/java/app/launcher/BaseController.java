package app.launcher;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class BaseController<Model extends PopupSlot> implements PaddingManager.PaddingListener {
    public final DialogHost host;
    public final PaddingManager bus;
    public final Model model;
    public final DialogLauncher layer;
    public final CoroutineScope resources;
    public final SharedState sharedState;
    public final HomeScreen settings;

    /**
     * Settings, shared state, launcher and calendar are read from the host once; the controller
     * then registers itself as a calendar padding listener.
     */
    public BaseController(DialogHost host, Model model) {
        this.host = host;
        this.model = model;
        this.resources = CoroutineScopeKt.MainScope();
        this.settings = host.getSettings();
        this.sharedState = host.getSharedState();
        this.layer = this.settings.getLauncher();
        this.bus = this.settings.getCalendar();
        this.bus.listeners.add(this);
    }

    public final void dispatchUpdate() {
        // Tells the launcher this controller's dialog is gone: it is closed if it is still current.
        this.layer.closeDialog(this.model, false, null);
    }

    /**
     * Releases the task resources and unregisters from the calendar; without this the listener
     * list keeps the controller.
     */
    public void detach() {
        CoroutineScopeKt.cancel(this.resources, null);
        this.bus.listeners.remove(this);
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
