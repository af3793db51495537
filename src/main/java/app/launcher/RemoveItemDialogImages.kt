/*
 * Two factories wrap the target's loadIcon in a suspend lambda and hand it back typed as the
 * three-argument function the dialog builder takes; both build the same loader.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import kotlin.coroutines.Continuation

/** A small-image loader in the form the dialog builder takes it. */
private typealias SmallImageLoader = Function3<SheetDialogController, Context, Continuation<Drawable>, Any?>

/**
 * The small image of the "remove from the app list" confirmation: the icon of the shortcut to hide,
 * loaded when the dialog shows.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun RemoveFromAppListAction(target: ShortcutTarget): SmallImageLoader {
    // A suspend lambda with a receiver and one parameter is, on the JVM, a function of receiver,
    // parameter and Continuation, so the unchecked cast matches that shape.
    val load: suspend SheetDialogController.(Context) -> Drawable? = { context -> target.loadIcon(context) }
    return load as SmallImageLoader
}

/**
 * The small image of the "also remove from the favorites" confirmation: the icon of the shortcut,
 * loaded when the dialog shows.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun RemoveFromFavoritesAction(target: ShortcutTarget): SmallImageLoader {
    val load: suspend SheetDialogController.(Context) -> Drawable? = { context -> target.loadIcon(context) }
    return load as SmallImageLoader
}
