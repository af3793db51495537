package app.launcher;

public final class LaunchJobAction extends FunctionBase implements NoArgCallback {
    public final WidgetHost.Item item;
    public final WidgetHost host;

    public LaunchJobAction(WidgetHost widgetHost, WidgetHost.Item item) {
        // The argument 0 matches the no-argument invoke.
        super(0);
        this.host = widgetHost;
        this.item = item;
    }

    @Override
    public Object invoke() {
        WidgetHost widgetHost = this.host;
        // The job is started on the host's scope and this call returns at once, without waiting
        // for the block to finish.
        Coroutines.launch$default(widgetHost.host,
                null, 0, new LaunchBlock(item, widgetHost, null), 3, null);
        return VoidResult.instance;
    }
}
