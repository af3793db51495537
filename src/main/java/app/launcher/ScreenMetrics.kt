/*
 * An immutable snapshot of the padding manager's screen height, raw top padding and insets.
 */
package app.launcher

import androidx.core.graphics.Insets
import org.koin.core.context.GlobalContext

/** The screen area the launcher lays out in, as the padding manager last measured it. */
class ScreenMetrics(
    val height: Int,
    val rawTopPadding: Int,
    val edgeInsets: Insets,
) {
    companion object {
        @JvmStatic
        val current: ScreenMetrics
            get() {
                // Every read of current looks the manager up in Koin's global context and builds a
                // new snapshot. This needs Koin to be started first.
                val padding = GlobalContext.get().get<PaddingManager>()
                return ScreenMetrics(padding.screenHeight, padding.rawTopPadding, padding.insets)
            }
    }
}
