/*
 * Zero-argument callback that starts a coroutine in the sheet's host scope, running LaunchBlock
 * for the stored item and sheet. It returns Unit at once without waiting for that work.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LaunchJobAction extends Lambda implements Function0 {
    public final AppOptionsSheet.Item item;
    public final AppOptionsSheet host;

    public LaunchJobAction(AppOptionsSheet widgetHost, AppOptionsSheet.Item item) {
        super(0);
        this.host = widgetHost;
        this.item = item;
    }

    @Override
    public Object invoke() {
        AppOptionsSheet widgetHost = this.host;
        // The empty context adds nothing to the scope's own context, and DEFAULT start schedules
        // the block right away.
        BuildersKt.launch(widgetHost.host,
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchBlock(item, widgetHost, null));
        return Unit.INSTANCE;
    }
}
