/*
 * Binds one ShortcutItem into a row view of a SimpleSheetDialog: the title is set at once, and the
 * icon is handed to a coroutine.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ItemBinder2 extends Lambda implements Function2 {
    public final ShortcutItem item;

    public ItemBinder2(ShortcutItem shortcutItem) {
        super(2);
        this.item = shortcutItem;
    }

    /**
     * obj must be a SimpleSheetDialog and obj2 the row View; otherwise the casts throw
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        AppCompatImageView appCompatImageView = (AppCompatImageView) ((View) obj2).findViewById(R.id.icon_image_view);
        TextView textView = (TextView) ((View) obj2).findViewById(R.id.content_text_view);
        // The ImageDrawableLoader coroutine runs in the dialog's host scope, with the item, the
        // row and the icon view, so icon work happens after this call returns rather than blocking
        // it.
        BuildersKt.launch(((SimpleSheetDialog) obj).host, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ImageDrawableLoader(this.item, (View) obj2, appCompatImageView, null));
        // The title is set right away, before the launched coroutine has necessarily done
        // anything.
        textView.setText(this.item.title);
        return Unit.INSTANCE;
    }
}
