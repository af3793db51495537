/*
 * Adapts a ListItem into a suspending function that, given a SheetDialogController and a Context,
 * returns the drawable from the item's loadIcon for that context.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable

class ContextSuspendTask(
    private val loader: ListItem, @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (SheetDialogController, Context) -> Drawable {
    override suspend operator fun invoke(
        scope: SheetDialogController,
        context: Context
    ): Drawable {
        return loader.loadIcon(context)
    }
}
