/*
 * Persists widget records as JSON strings in a private shared-preferences file named "widgets",
 * one entry per record keyed by its key as decimal text. encode and decode map a record to and
 * from JSON, and every public method is synchronized on the repository, so a read followed by a
 * write, as in newWidgetId, does not interleave with a save or delete on another thread.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * The stored widget records of the launcher ([WidgetConfigData]), kept in their own shared
 * preferences file by item id, so widgets come back after a restart.
 */
class LauncherRepository(context: Context) {

    private val store: SharedPreferences = context.getSharedPreferences("widgets", Context.MODE_PRIVATE)

    @Synchronized
    fun loadWidgets(): List<WidgetConfigData> =
        store.all.values.mapNotNull { value ->
            try {
                // A value that is not a String, not JSON, or lacks a required field throws here.
                // The catch reports it and mapNotNull drops that record, so one bad entry does not
                // hide the rest.
                decode(JSONObject(value as String))
            } catch (e: Exception) {
                CommonUtils.reportError(e, "widget record unreadable")
                null
            }
        }.sortedBy { it.key }

    @Synchronized
    fun findWidget(id: Int): WidgetConfigData? =
        store.getString(id.toString(), null)?.let { decode(JSONObject(it)) }

    @Synchronized
    fun saveWidget(data: WidgetConfigData) {
        // commit writes synchronously and returns only after the write has finished.
        store.edit().putString(data.key.toString(), encode(data).toString()).commit()
    }

    @Synchronized
    fun deleteWidget(id: Int) {
        store.edit().remove(id.toString()).commit()
    }

    /** An item id no stored widget uses yet (ids stay within the 24 bits of AppKey). */
    @Synchronized
    fun newWidgetId(): Int {
        val used = store.all.keys.mapNotNull { it.toIntOrNull() }
        // One above the largest numeric key: keys 3 and 7 give 8, and an empty store gives 1.
        // Freed ids below the maximum are not reused, and non-numeric keys are ignored.
        return (used.maxOrNull() ?: 0) + 1
    }

    private fun encode(d: WidgetConfigData) = JSONObject()
        .put("profile", d.itemId)
        .put("id", d.key)
        .put("size", d.sizeData)
        .put("type", d.order)
        .put("widgetId", d.widgetId)
        .put("minWidth", d.minWidth)
        .put("title", d.title)
        .put("label", d.label)
        .put("widthPercent", d.widthPercent)
        .put("marginDp", d.horizontalMarginDp)
        .put("alignment", d.alignment)
        .put("flags", d.flags)

    /**
     * profile, id, size and widgetId are required. Missing optional fields fall back to type 1, a
     * width of 100 percent, and 0 or empty text for the rest.
     */
    private fun decode(o: JSONObject) = WidgetConfigData(
        o.getInt("profile"),
        o.getInt("id"),
        o.getString("size"),
        o.optInt("type", 1),
        o.getLong("widgetId"),
        o.optInt("minWidth"),
        o.optString("title"),
        o.optString("label"),
        o.optInt("widthPercent", 100),
        o.optInt("marginDp"),
        o.optInt("alignment"),
        o.optInt("flags"),
    )
}
