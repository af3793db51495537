/*
 * Looks up the five content views of a notification tile once, at construction, after the base
 * TileViewHolder is set up with the binder and attach flag; NotificationPreviewHolder reuses
 * iconView and bodyView.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import dralalio.launcher.R;

/**
 * Holder of a tile that shows a notification: the app or sender icon, a title, one collapsed and
 * one expanded body line, and the sub text.
 */
public class NotificationViewHolder extends TileViewHolder {

    public final ImageView iconView;
    public final TextView titleView;
    public final AppCompatTextView bodyView;
    public final AppCompatTextView bodyView2;
    public final TextView subtextView;

    public NotificationViewHolder(TileBinder binder, View view, boolean attach) {
        super(binder, view, attach);
        // findViewById gives null for an id the layout lacks, so a layout must carry all five ids.
        iconView = view.findViewById(R.id.icon_image_view);
        titleView = view.findViewById(R.id.header_text_view);
        bodyView = view.findViewById(R.id.content_text_view);
        bodyView2 = view.findViewById(R.id.text2);
        subtextView = view.findViewById(R.id.secondary_text_view);
    }
}
