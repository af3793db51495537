/*
 * Profile classes for the profiles dialog and list, plus small wrappers for a profile's apps.
 */
package app.launcher

import java.util.Objects

/**
 * A contextual profile as the profiles dialog shows it: the stored row (FeedItem) under the
 * dialog's names; equal when all fields are.
 */
open class ProfileInfo(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val position: Int,
    @JvmField val createdAt: Long,
    @JvmField val lastTriggerTime: Long,
) {
    /**
     * Compares all five fields, and hashCode hashes the same five, so equal objects hash equal.
     */
    override fun equals(other: Any?) = other is ProfileInfo && id == other.id && name == other.name &&
        position == other.position && createdAt == other.createdAt && lastTriggerTime == other.lastTriggerTime

    override fun hashCode() = Objects.hash(id, name, position, createdAt, lastTriggerTime)
}

/**
 * A stored contextual profile as the profile list reads it (AutomationLauncher.repository);
 * packageName is the id its apps are stored under.
 */
class ProfileEntry(row: FeedItem) : ProfileInfo(row.id, row.type, row.flags, row.creationTime, row.lastTriggerTime) {
    /**
     * Same value as id. The constructor also maps the row's type to name, flags to position and
     * creationTime to createdAt.
     */
    @JvmField val packageName: Int = row.id
}

/** An app of a contextual profile. */
class AppInstance(@JvmField val item: ListItem)

/** The apps of a profile, in order. */
class ListWrapper(apps: List<AppInstance>) : Iterable<AppInstance> by apps

/** The launcher that labels the apps of a profile, once for each. */
internal class LauncherWrapper(private val launcher: AutomationLauncher) : Iterable<AutomationLauncher> {
    /**
     * generateSequence with a lambda that never returns null yields launcher again and again
     * without end, so the caller must stop the iteration itself.
     */
    override fun iterator() = generateSequence { launcher }.iterator()
}
