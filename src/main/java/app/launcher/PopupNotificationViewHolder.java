/*
 * Holds the views of one notification row in an app's pop-up, beyond those NotificationViewHolder
 * already finds in the same view. The constructor passes binder, view and attach to the parent
 * first, then looks up the large icon, persons group and reply group.
 */
package app.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dralalio.launcher.R;

/**
 * Notification row of an app's pop-up: adds the large icon (a picture or avatar), the rows of a
 * conversation and the chips of the actions and suggested replies.
 */
public class PopupNotificationViewHolder extends NotificationViewHolder {

    public final View root;
    public final ImageView largeIconView;
    public final ViewGroup personsGroup;
    public final ViewGroup replyGroup;

    public PopupNotificationViewHolder(TileBinder binder, View view, boolean attach) {
        super(binder, view, attach);
        root = view;
        largeIconView = view.findViewById(R.id.large_image_view);
        personsGroup = view.findViewById(R.id.groups);
        replyGroup = view.findViewById(R.id.reply_group);
    }
}
