/*
 * Two-argument callback that opens a fixed help web page in a viewer activity from the view it is
 * given. It uses that view's launch animation when one exists and a context default otherwise. A
 * missing handler app shows a toast, and any other launch failure shows an error dialog with the
 * exception.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class OpenHelpArticleAction extends Lambda implements Function2 {
    public final SelectionSheet<String>.Scope scope;

    public OpenHelpArticleAction(SelectionSheet<String>.Scope scope) {
        super(2);
        this.scope = scope;
    }

    @Override
    public Object invoke(Object source, Object checked) {
        View view = (View) source;
        Context context = this.scope.context;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(
                "https://help.app.example/article/59-klwp-integration"));
        IntentHelper.prepare(intent, false, 1, view);
        Animations animations = Animations.instance;
        Bundle launchOptions = animations.getLaunchOptions(view);
        // The context-based options are used only when the view yields none.
        if (launchOptions == null) {
            launchOptions = animations.defaultOptions(context);
        }
        try {
            context.startActivity(intent, launchOptions);
        } catch (ActivityNotFoundException unused) {
            Toasts.show(context, dralalio.launcher.R.string.error_app_not_available, context, 0);
        } catch (Exception e) {
            ErrorDialogs.show(context, dralalio.launcher.R.string.error_unknown, context, 0, e, null);
        }
        return Unit.INSTANCE;
    }
}
