/*
 * Keeps notification records in one in-memory list that mirrors a JSON array in the app's files
 * directory. The list is read from the file only on the first call that needs it. Every added
 * record rewrites the whole file, after records past the age limit and any beyond the count limit
 * are dropped. All access to the list goes through synchronized methods, and the suspend add moves
 * the locked add and its disk write onto the IO dispatcher.
 */
package app.launcher

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The log of notifications the launcher saw leave or change state: for each, the reason it was
 * last shown, held or removed (the codes NotificationItem.markShown records) and its channel data,
 * so a notification the batcher snoozed can be ranked again after the process restarted. Kept in
 * a file for two weeks.
 */
class RecordStore(context: Context) {

    /**
     * One logged notification. [reason] is the recorded reason; the channel data is kept as
     * channelId, parentChannelId, channelName, flags (0x40: the user set the channel's importance),
     * sentiment (the user's sentiment) and importance (the channel's importance on the 1 to 4 scale).
     */
    class Record(
        @JvmField val key: String,
        @JvmField val packageName: String,
        @JvmField val userId: Int,
        @JvmField val time: Long,
        @JvmField val loggedAt: Long,
        @JvmField val reason: Int?,
        @JvmField val channelId: String?,
        @JvmField val parentChannelId: String?,
        @JvmField val channelName: CharSequence?,
        @JvmField val flags: Int,
        @JvmField val sentiment: Int?,
        @JvmField val importance: Int,
        @JvmField val groupSummary: Boolean,
    )

    private val file = File(context.filesDir, "notification_log.json")
    private val records = ArrayList<Record>()
    /**
     * Set before the file is read, even if reading then fails, so the file is read at most once
     * per instance.
     */
    private var loaded = false

    /** The latest record of the notification with this key, or null. */
    @Synchronized
    fun find(key: String): Record? {
        load()
        // lastOrNull picks the most recently added record when a key was logged more than once.
        return records.lastOrNull { it.key == key }
    }

    /** The records logged at or after [since], oldest first. */
    @Synchronized
    fun getSince(since: Long): List<Record> {
        load()
        return records.filter { it.loggedAt >= since }
    }

    suspend fun add(item: NotificationItem) {
        val channel = item.channel
        // A notification never shown is logged with the current time, so it counts as fresh for
        // the age cut.
        val record = Record(
            item.getKey(),
            item.getPackageName(),
            item.key.id,
            item.notification.`when`,
            item.shownAt ?: System.currentTimeMillis(),
            item.shownReason,
            channel.channelId,
            channel.parentChannelId,
            channel.channelName,
            if (channel.hasUserSetImportance) 0x40 else 0,
            channel.userSentiment,
            channel.importance,
            item.isGroupSummary,
        )
        // The synchronized add reads and writes the file, so it runs on the IO dispatcher; this
        // function resumes after the save returns.
        withContext(Dispatchers.IO) { add(record) }
    }

    @Synchronized
    fun add(record: Record) {
        load()
        records.add(record)
        val cutoff = System.currentTimeMillis() - MAX_AGE_MILLIS
        // The cut compares loggedAt, not list position, so a record whose shownAt is already past
        // the limit is dropped by the same call that adds it.
        records.removeAll { it.loggedAt < cutoff }
        // The earliest added records go first: with 1000 kept, adding one removes the record at
        // index 0.
        while (records.size > MAX_RECORDS) records.removeAt(0)
        save()
    }

    private fun load() {
        if (loaded) return
        loaded = true
        if (!file.exists()) return
        try {
            val array = JSONArray(file.readText())
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                // Absent keys come back as null for reason, sentiment and the channel texts
                // (optString gives an empty text), 0 for user, time, loggedAt and flags, false for
                // groupSummary and 1 for importance.
                records.add(
                    Record(
                        o.getString("key"),
                        o.getString("package"),
                        o.optInt("user"),
                        o.optLong("time"),
                        o.optLong("loggedAt"),
                        if (o.has("reason")) o.getInt("reason") else null,
                        o.optString("channelId").ifEmpty { null },
                        o.optString("parentChannelId").ifEmpty { null },
                        o.optString("channelName").ifEmpty { null },
                        o.optInt("flags"),
                        if (o.has("sentiment")) o.getInt("sentiment") else null,
                        o.optInt("importance", 1),
                        o.optBoolean("groupSummary"),
                    )
                )
            }
        } catch (e: Exception) {
            CommonUtils.reportError(e, "notification log unreadable")
            // An unreadable file leaves an empty list, and the next add overwrites the file with
            // only the records added since.
            records.clear()
        }
    }

    private fun save() {
        val array = JSONArray()
        for (r in records) {
            val o = JSONObject()
                .put("key", r.key)
                .put("package", r.packageName)
                .put("user", r.userId)
                .put("time", r.time)
                .put("loggedAt", r.loggedAt)
                .put("flags", r.flags)
                .put("importance", r.importance)
                .put("groupSummary", r.groupSummary)
            // Null values are left out of the object, matching load's has and ifEmpty checks;
            // channelName is stored as plain text, so its styling is not kept.
            r.reason?.let { o.put("reason", it) }
            r.channelId?.let { o.put("channelId", it) }
            r.parentChannelId?.let { o.put("parentChannelId", it) }
            r.channelName?.let { o.put("channelName", it.toString()) }
            r.sentiment?.let { o.put("sentiment", it) }
            array.put(o)
        }
        try {
            file.writeText(array.toString())
        } catch (e: Exception) {
            CommonUtils.reportError(e, "notification log not saved")
        }
    }

    companion object {
        /**
         * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms.
         */
        const val MAX_AGE_MILLIS = 14L * 24 * 60 * 60 * 1000
        const val MAX_RECORDS = 1000
    }
}
