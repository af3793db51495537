/*
 * Maps row type constants to sort priorities through priority. Different types may share a
 * priority, and priority rejects any type it doesn't list.
 */
package app.launcher

/**
 * Types of the home list rows and their priority, which decides their order: the clock and
 * calendar row and the home widget share the top (their order tells them apart, so the widget can
 * take the clock's place), then the media player, hints, the favorites (after them the apps an
 * automation app asked for) and finally the most used apps.
 */
object HsiTypes {
    const val AT_A_GLANCE = 1
    const val WIDGET = 2
    const val MEDIA_PLAYER = 3
    const val HINT = 4
    const val AUTOMATION = 8
    const val FAVORITE = 10
    const val MOST_USED = 12
    const val CONTACT = 13

    @JvmStatic
    fun priority(type: Int): Int = when (type) {
        AT_A_GLANCE, WIDGET -> 0
        MEDIA_PLAYER -> 1
        HINT -> 2
        FAVORITE, AUTOMATION, CONTACT -> 3
        MOST_USED -> 4
        else -> throw IllegalArgumentException("Unknown home row type $type")
    }
}
