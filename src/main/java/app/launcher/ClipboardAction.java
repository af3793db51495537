package app.launcher;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/** A dialog button that copies the text to the clipboard. */
public final class ClipboardAction extends Lambda implements Function3 {
    public final String text;

    public ClipboardAction(String text, Continuation<?> completion) {
        super(3);
        this.text = text;
    }

    @Override
    public Object invoke(Object dialog, Object view, Object continuation) {
        Context context = ((CoroutineScope2) dialog).getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
