/*
 * Pairs the pop-up folder's item with one item inside it.
 */
package app.launcher;

/**
 * Holds an item shown inside a pop-up folder: the item, and the pop-up's own item as target.
 */
public final class PopupTarget implements TargetHolder {
    /** The pop-up folder's item. */
    public final ListItem target;
    public ListItem item;

    public PopupTarget(ListItem target, ListItem item) {
        this.target = target;
        this.item = item;
    }

    /**
     * getTarget and setTarget work on item, not on the final target field, so a TargetHolder
     * caller reads and replaces the inner item while the folder's item stays fixed.
     */
    @Override
    public ListItem getTarget() {
        return item;
    }

    @Override
    public void setTarget(ListItem target) {
        this.item = target;
    }
}
