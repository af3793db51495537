/*
 * Suspending function object that, when invoked, asks the home screen to load a pending widget for
 * the picker fragment; the completion argument is accepted for the call shape and ignored.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine block the select-widget click of [WidgetPickerAction] starts (from Java) when no
 * widget is pending: it makes a new widget shortcut and opens the widget picker for it.
 */
class LaunchSuspend1(
    private val homeScreen: HomeScreen,
    private val fragment: WidgetPickerAction,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = homeScreen.loadPendingWidget(fragment)
}
