package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Loads the source's icon with the dialog's shared state; the context parameter is not used.
 */
class ResolveSourceLambda(val source: ShortcutTarget) : suspend (SheetDialogController, Context) -> Drawable {
    override suspend fun invoke(scope: SheetDialogController, context: Context): Drawable =
        source.loadIcon(scope.sharedState)
}
