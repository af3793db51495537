/*
 * Ranks apps by how long they were used in a time window. Usage records and aliased notifications
 * are merged and sorted by start time. The gap from each record to the next is credited to the
 * earlier record's app when that record starts inside a loaded session, ending no later than the
 * session end. Totals are sorted heaviest first, resolved to items, stripped of pinned items
 * unless includeAll is set, and cut to maxCount.
 */
package app.launcher

suspend fun SyncContext.queryUsage(
    includeAll: Boolean,
    maxCount: Int,
    fromTime: Long,
    toTime: Long
): Sequence<SyncContext.TopAppInfo> {
    val usageStatEntityList = usageProvider.queryRanges(fromTime, toTime)
    val notificationList = timeHelper.queryNotifications(fromTime, toTime)
    val sessionHolders = database.appHolder().loadUsage(fromTime, toTime)

    val aliasMap: Map<AppKey, AppKey> = component.stringWithDefaults.getAll().associate { Pair(it.appKey, it.key) }
    val registry = component.registry

    // A notification is dropped when its app key has no alias entry; kept ones use the alias as
    // their key.
    val notificationEntityList = notificationList.mapNotNull {
        val appKey = it.toAppKey(registry)
        aliasMap[appKey]?.let { keyAlias ->
            LaunchEntity(it.timestamp, it.duration, 0, keyAlias, 0)
        }
    }
    val result: MutableList<LaunchEntity> = ArrayList(usageStatEntityList.size + notificationEntityList.size)
    result.addAll(usageStatEntityList)
    result.addAll(notificationEntityList)
    // Records must be in start order because each record's gap is measured up to the next record's
    // start.
    if (result.size > 1) result.sortBy { it.startTime }

    val sessionIterator = sessionHolders.iterator()
    val weightMap = LinkedHashMap<AppKey, SyncContext.UsageWeight>()
    if (result.isNotEmpty() && sessionHolders.isNotEmpty()) {
        var lastStat = result.first()

        var currentSession = sessionIterator.next()
        // accepted usage length in milliseconds: 2 seconds to 2 hours
        val interval = 2_000L..7_200_000L
        // the time from one launch to the next counts for the earlier app while it lies inside a session
        for (stat in result.drop(1)) {
            val timeFrom = lastStat.startTime
            // The iterator only moves forward, so sessionHolders must come in time order. Sessions
            // ending at or before timeFrom are skipped.
            while (sessionIterator.hasNext() && currentSession.let { it.start + it.duration } <= timeFrom) {
                currentSession = sessionIterator.next()
            }
            val sessionMaxTime = currentSession.start + currentSession.duration
            // For example, with a session from 1000 to 11000, timeFrom 3000 and a next start of
            // 20000, the end is capped at 11000, giving 8000 ms.
            val duration = if (currentSession.start <= timeFrom && sessionMaxTime >= timeFrom) {
                val sessionEndForStat = stat.startTime
                if (sessionEndForStat < sessionMaxTime) sessionEndForStat else sessionMaxTime
            } else {
                null
            }

            // The entry is created even when no time is counted, so an app can rank with zero
            // weight.
            val weight = weightMap.getOrPut(lastStat.appKey) { SyncContext.UsageWeight(0L, 0) }
            if (duration != null) {
                val sessionDuration = duration - timeFrom
                require(sessionDuration >= 0)
                // Gaps shorter than 2 s or longer than 2 h add nothing.
                if (sessionDuration in interval) {
                    weight.duration += sessionDuration
                    weight.weight++
                }
            }
            // The last record never gets a following gap, so its time is not counted.
            lastStat = stat
        }
    }

    val pinnedSet = component.pinnedSource.get().listAll().toSet()
    return weightMap.entries.sortedWith(ByValueComparator())
        .asSequence()
        .map { (aliasedKey, weight) ->
            component.stringWithDefaults
                .findByKey(aliasedKey, true)
                ?.takeIf {
                    // When includeAll is false, items in the pinned set are left out.
                    includeAll || !pinnedSet.contains(it)
                }
                ?.let { item -> SyncContext.TopAppInfo(item, weight) }
        }
        .filterNotNull()
        .take(maxCount)
}
