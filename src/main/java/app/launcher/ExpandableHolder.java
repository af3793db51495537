package app.launcher;

/**
 * Exposes the ListItem tied to the implementing holder.
 */
public interface ExpandableHolder {
    ListItem getListItem();

    /** The item whose icon the row shows. */
    default ListItem getIconSource() {
        return getListItem();
    }
}
