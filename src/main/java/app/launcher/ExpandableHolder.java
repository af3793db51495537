package app.launcher;

/**
 * Exposes the ListItem tied to the implementing holder.
 */
public interface ExpandableHolder {
    ListItem getListItem();
}
