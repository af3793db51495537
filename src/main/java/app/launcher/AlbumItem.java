/*
 * Base class for list rows that carry a PreviewBinder, so the adapter can rebind only the row's
 * notification preview on payload 3 instead of binding the whole row.
 */
package app.launcher;

/**
 * A row whose notification preview can be refreshed in place (payload 3 of the list adapter)
 * through its preview binder.
 */
public abstract class AlbumItem extends OptionItem {
    /** Shows the row's notification in a preview holder. */
    public interface PreviewBinder {
        void bind(NotificationPreviewHolder holder);
    }

    /**
     * Fixed at construction; a new binder means a new row.
     */
    public final PreviewBinder previewBinder;

    public AlbumItem(ItemContext host, int viewType, long itemId, PreviewBinder previewBinder) {
        super(host, viewType, itemId);
        this.previewBinder = previewBinder;
    }
}
