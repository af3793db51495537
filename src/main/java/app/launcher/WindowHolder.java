/*
 * Ties a placeholder tile's glance subscription to its view's window attachment, using the
 * holder's active flag so the listener is added once per attachment.
 */
package app.launcher;

import android.view.View;

/**
 * Keeps the at-a-glance tile up to date while its view is on screen: from attach to detach the
 * tile listens to the glance model and rebinds on each change.
 */
public final class WindowHolder implements View.OnAttachStateChangeListener, AtAGlanceManager.Listener {
    public final PlaceholderTileHolder holder;

    public WindowHolder(PlaceholderTileHolder holder) {
        this.holder = holder;
        View view = holder.itemView;
        view.addOnAttachStateChangeListener(this);
        // A view that is already attached gets no attach callback for this listener, so the
        // subscription is started here by hand.
        if (view.isAttachedToWindow()) {
            onViewAttachedToWindow(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Guards against adding the listener twice, as when both the constructor call and an
        // attach event arrive.
        if (holder.active) {
            return;
        }
        holder.active = true;
        holder.model.listeners.add(this);
        // Changes while detached were not seen.
        holder.bindData();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        holder.active = false;
        holder.model.listeners.remove(this);
    }

    @Override
    public void refresh() {
        holder.bindData();
    }
}
