package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;

public final class LaunchJobAction extends Lambda implements Function0 {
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
        BuildersKt.launch$default(widgetHost.host,
                null, 0, new LaunchBlock(item, widgetHost, null), 3, null);
        return Unit.INSTANCE;
    }
}
