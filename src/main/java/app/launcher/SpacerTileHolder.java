/*
 * View holder for a notification preview tile, inflated from its layout. Its large form has taller
 * vertical padding.
 */
package app.launcher;

import android.view.ViewGroup;

import dralalio.launcher.R;

/**
 * Holder of a notification tile of a sorted tile list (view types 5 and 32: NotificationListItem
 * binds it through NotificationItem.bindViewHolder); the row takes clicks and long clicks. A large
 * tile has 16 dp above and below its content instead of 8.
 */
public final class SpacerTileHolder extends PopupNotificationViewHolder {
    public SpacerTileHolder(TileBinder binder, ViewGroup parent, boolean large) {
        super(binder, Coroutines.inflate(parent, R.layout.popup_tile_notification_preview, false, 2), true);
        if (large) {
            // Converts dp to pixels, so at density 2.0, 16 dp gives 32 px. Left and right padding
            // stay as the layout set them.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            itemView.setPadding(itemView.getPaddingLeft(), padding, itemView.getPaddingRight(), padding);
        }
    }
}
