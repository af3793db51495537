/*
 * Assigns each user profile a list position, with the current user first and the others in system
 * order.
 */
package app.launcher

import org.koin.java.KoinJavaComponent

/**
 * The order of the user profiles in the lists: the main profile first, then the work profiles in
 * the order the system lists them.
 */
object SortOrder {
    /** Position of each profile by its user id (ChangeItem.id). */
    fun positionMap(): Map<Int, Int> {
        val users = KoinJavaComponent.get<UserCache>(UserCache::class.java)
        val positions = HashMap<Int, Int>()
        // Keys are the profiles' hashCode values. With current user A and a system list of A, B,
        // C, the result is A 0, B 1, C 2, and A is not added twice.
        positions[users.currentUser.hashCode()] = 0
        for (user in users.userList) {
            if (user.hashCode() !in positions) positions[user.hashCode()] = positions.size
        }
        return positions
    }
}
