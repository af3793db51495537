/*
 * Orders map entries by their value in reverse, so the entry with the largest usage weight sorts
 * first.
 */
package app.launcher

internal class ByValueComparator : Comparator<Map.Entry<AppKey, SyncContext.UsageWeight>> {
    override fun compare(
        o1: Map.Entry<AppKey, SyncContext.UsageWeight>,
        o2: Map.Entry<AppKey, SyncContext.UsageWeight>
    ): Int {
        return o2.value.compareTo(o1.value)
    }
}
