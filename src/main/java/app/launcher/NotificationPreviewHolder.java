/*
 * Extends the pop-up notification holder with preview settings and the label, summary and footer
 * views, capping the body at maxLines. The defaults mask settles two arguments, and the base
 * holder's icon view becomes the click target attached through the binder.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import dralalio.launcher.R;

/**
 * Notification preview shown under an app on the home screen (home_tile_notification_preview) or
 * in a pop-up (popup_tile_notification_preview): a label, a summary line and the body, with the
 * icon as the target that opens the app's pop-up.
 */
public final class NotificationPreviewHolder extends PopupNotificationViewHolder {

    public final boolean popup;
    public final int maxLines;
    public final boolean compact;
    public final TextView labelView;
    public final TextView summaryView;
    public final View footerView;
    /** The view that opens the pop-up of the app when clicked. */
    public final View target;

    /**
     * The last argument is the mask of arguments left at their defaults: bit 16 leaves compact
     * false, bit 32 attaches the holder unless it is a pop-up's.
     */
    public NotificationPreviewHolder(TileBinder binder, View view, boolean popup, int maxLines,
                                     boolean compact, boolean attach, int defaults) {
        // Example: defaults 32 with popup true attaches nothing; defaults 0 passes attach as
        // given. The click below repeats the same test, so it follows the base holder's attach
        // flag.
        super(binder, view, (defaults & 32) != 0 ? !popup : attach);
        this.popup = popup;
        this.maxLines = maxLines;
        // Example: defaults 48 sets both bits, so compact is false and attach becomes !popup
        // whatever was passed.
        this.compact = (defaults & 16) == 0 && compact;
        labelView = view.findViewById(R.id.title);
        summaryView = view.findViewById(R.id.info);
        footerView = view.findViewById(R.id.line3);
        target = iconView;
        bodyView.setMaxLines(maxLines);
        // The icon takes its own clicks: the row tells them apart from clicks on the rest.
        if ((defaults & 32) != 0 ? !popup : attach) {
            binder.attachClick(this, target);
        }
    }

    @Override
    public String toString() {
        return "NPVh";
    }
}
