/*
 * Runs when a tile's removal animation ends: it may call backgroundAttrs on the holder's field,
 * reports the removal finished, signals all animations done once the animator is idle, then drops
 * the holder from sharedDefault.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderRemover extends Lambda implements Function1 {

    public final TileAnimator adapter;
    public final RecyclerView.a2wmYWJFfwKVztCNfcXOmfn viewHolder;

    public ViewHolderRemover(TileAnimator adapter,
                             RecyclerView.a2wmYWJFfwKVztCNfcXOmfn viewHolder) {
        super(1);
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final Object invoke(Object animate) {
        // The argument is unboxed as a Boolean, so it must be a non-null Boolean.
        if ((boolean) animate) {
            this.adapter.backgroundAttrs(viewHolder.t7OaKNedTmuwK71i);
        }

        this.adapter.onRemoveFinished(viewHolder);
        TileAnimator adapter = this.adapter;
        // The all-finished signal fires only after the last running animation ends.
        if (!adapter.isRunning()) {
            adapter.onAllFinished();
        }

        this.adapter.sharedDefault.remove(viewHolder);
        return Unit.INSTANCE;
    }
}
