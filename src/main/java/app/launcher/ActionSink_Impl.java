/*
 * Implements ActionSink over the CustomIcon table by running SQL through DaoQueries on the given
 * RoomDatabase. Each inherited method is given a new meaning by how its arguments are bound to the
 * columns. Stored icons are keyed by item id and type plus the launcher icon pack, and the list
 * methods map cursor columns by position.
 */
package app.launcher;

import androidx.room.RoomDatabase;

import java.util.List;

/**
 * ActionSink over the CustomIcon table, in the shape Room generates. Its members keep the names
 * ActionSink gives them: enqueue stores a custom icon, resolveKeys lists the items with custom
 * icons for launcher icon packs, reportProgress deletes the icon of one item (id, type) for a
 * launcher icon pack, reportError deletes the icons of one item type for a launcher icon pack and
 * getItems lists the stored icons.
 */
public final class ActionSink_Impl extends ActionSink {
    private final RoomDatabase __db;

    public ActionSink_Impl(RoomDatabase db) {
        this.__db = db;
    }

    @Override
    public void enqueue(PushRequest request) {
        // If the insert conflicts with an existing row, that row is replaced. Arguments map in
        // order: category to the icon pack package, tag to the resource name, payload to the icon,
        // senderId to the launcher icon pack and ttl to version. A null category is stored as an
        // empty string, and a null senderId as "~none~".
        DaoQueries.insert(__db, "INSERT OR REPLACE INTO `CustomIcon` (`item_id`,`item_type`,`flags`,"
                        + "`icon_icon_pack_package_name`,`icon_resource_name`,`icon`,`icon_color`,"
                        + "`launcher_icon_pack_package_name`,`suggestion_index`,`version`) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?)",
                request.appKey.id, request.appKey.type, request.flags,
                request.category == null ? "" : request.category, request.tag, request.payload,
                request.color, request.senderId == null ? "~none~" : request.senderId,
                request.suggestionIndex, request.ttl);
    }

    @Override
    public List<AppKey> resolveKeys(List<String> tags) {
        // Returns early for an empty list, because SQL does not accept an empty IN list.
        if (tags.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        // The IN list is sized to the tag count so that each tag is bound as a parameter. DISTINCT
        // collapses an item that has icons under several of the given packs into one key.
        return DaoQueries.list(__db, c -> new AppKey(c.getInt(0), c.getInt(1)),
                "SELECT DISTINCT item_id, item_type FROM CustomIcon WHERE "
                        + "launcher_icon_pack_package_name IN (" + DaoQueries.placeholders(tags.size()) + ")",
                tags.toArray());
    }

    @Override
    public void reportProgress(int max, int progress, String tag) {
        // max binds to item_id, progress to item_type and tag to the launcher icon pack.
        DaoQueries.update(__db, "DELETE FROM CustomIcon WHERE item_id = ? AND item_type = ? "
                + "AND launcher_icon_pack_package_name = ?", max, progress, tag);
    }

    @Override
    public void reportError(int errorCode, String msg) {
        // errorCode binds to item_type and msg to the launcher icon pack, so every item of that
        // type loses its icon for that pack.
        DaoQueries.update(__db, "DELETE FROM CustomIcon WHERE item_type = ? "
                + "AND launcher_icon_pack_package_name = ?", errorCode, msg);
    }

    @Override
    public List<PushRequest.Entry> getItems() {
        // Rows are ordered by type and then id, and positions 0 to 3 become the key, pack name and
        // version of each Entry.
        return DaoQueries.list(__db,
                c -> new PushRequest.Entry(new AppKey(c.getInt(0), c.getInt(1)), c.getString(2), c.getInt(3)),
                "SELECT item_id, item_type, launcher_icon_pack_package_name, version FROM CustomIcon "
                        + "ORDER BY item_type, item_id");
    }
}
