/*
 * AdapterBase specialised to ItemType; each constructor passes ItemType.create() to the base.
 */
package app.launcher;

public final class DefaultAdapter extends AdapterBase<ItemType, DefaultAdapter> {

    public DefaultAdapter() {
        super(ItemType.create());
    }

    public DefaultAdapter(SettingsConfig config) {
        super(ItemType.create());
    }
}
