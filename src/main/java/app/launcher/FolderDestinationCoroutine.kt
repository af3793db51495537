package app.launcher

import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException

/**
 * Any exception from creating, adding, announcing or placing the folder is caught here and shown
 * as an unknown error, so a failure part way through leaves earlier steps done.
 */
internal suspend fun FeaturesPreferenceScreen.buildFolderDestination(destination: FolderDestination) {
  try {
    // Both destinations share this one newly made shortcut.
    val shortcut = component.shortcuts.store.newDefaultShortcut(DispatcherType.INSTANCE)

    // Add the shortcut to the destination.
    when (destination) {
      FolderDestination.START -> {
        val feed = component.folders.currentFeed()
        component.shortcuts.notifyShortcutAdded(shortcut, feed, null)
      }
      FolderDestination.END -> {
        // Add as a pinned shortcut.
        component.shortcuts.setPinnedState(shortcut, pinned = true)
      }
      else -> throw SwitchCaseException("Illegal folder destination $destination")
    }

    // The dialog is shown before the folder is moved to its cell.
    ProFeatureDialogs().showFolderCreated(shortcut)

    // Move the folder to the target cell.
    val cell = when (destination) {
      FolderDestination.START -> component.layouts.startCell()
      FolderDestination.END -> component.layouts.endCell()
      else -> throw SwitchCaseException("Illegal folder destination $destination")
    }
    component.placements.place(shortcut, cell)
  } catch (e: Exception) {
    context.showError(R.string.error_unknown, context, 0, e, null)
  }
}

/**
 * The folder creation as a coroutine block, as the permission result handler starts it on the
 * screen's scope.
 */
internal class FolderDestinationCoroutine(
  private val screen: FeaturesPreferenceScreen,
  private val destination: FolderDestination,
  @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
  override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = screen.buildFolderDestination(destination)
}
