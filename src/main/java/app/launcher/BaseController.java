package app.launcher;

public abstract class BaseController<Model extends PopupSlot> implements CalendarLayout.PaddingListener {
    public final DialogHost host;
    public final CalendarLayout bus;
    public final Model model;
    public final Launcher layer;
    public final TaskScope resources;
    public final SharedState sharedState;
    public final HomeScreen settings;

    /**
     * Settings, shared state, launcher and calendar are read from the host once; the controller
     * then registers itself as a calendar padding listener.
     */
    public BaseController(DialogHost host, Model model) {
        this.host = host;
        this.model = model;
        this.resources = ItemUtils.newInstanceHolder();
        this.settings = host.getSettings();
        this.sharedState = host.getSharedState();
        this.layer = this.settings.launcher;
        this.bus = this.settings.calendar;
        this.bus.listeners.add(this);
    }

    public final void dispatchUpdate() {
        // Shows this controller's model through the launcher with fixed flag and mode arguments.
        Launcher.DialogLauncher.show(this.layer, this.model, false, null, 4, null);
    }

    /**
     * Releases the task resources and unregisters from the calendar; without this the listener
     * list keeps the controller.
     */
    public void detach() {
        ItemUtils.release(this.resources, null, 1);
        this.bus.listeners.remove(this);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onDetached(CalendarLayout layout) {
    }

    @Override
    public void onAttached(CalendarLayout layout) {
    }
}
