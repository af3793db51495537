/*
 * List that switches to layout mode 1, then adds spacer, divider, spacer.
 */
package app.launcher;

public class DefaultItemList extends ListBase {
    public DefaultItemList() {
        setLayoutMode(1);
        addItem(new Spacer(2));
        addItem(new Divider());
        addItem(new Spacer(1));
    }
}
