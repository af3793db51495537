/*
 * A PopupSlot whose controller comes from a supplied two-argument function, which build calls with
 * this slot and the host.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class BlockViewModel extends PopupSlot {
    public final Function2<BlockViewModel, ContainerHost, BaseController<? extends PopupSlot>> block;

    public BlockViewModel(Function2<? super BlockViewModel, ? super ContainerHost, ? extends BaseController<? extends PopupSlot>> block) {
        // The cast goes through a raw Function2 to narrow the wildcard bounds, so invoke can be
        // called with exactly a BlockViewModel and a ContainerHost.
        this.block = (Function2<BlockViewModel, ContainerHost, BaseController<? extends PopupSlot>>) (Function2) block;
    }

    @Override
    public Object build(ContainerHost containerHost, Continuation<? super BaseController<? extends PopupSlot>> continuation) {
        // Returns the controller straight away instead of suspending, so the continuation is never
        // touched.
        return this.block.invoke(this, containerHost);
    }
}
