/*
 * A suspend lambda of three arguments. Its invoke ignores the scope and view, makes a fresh
 * instance on the given continuation and runs its body at once, which opens URL with ACTION_VIEW.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

/** Dialog button action: opens the help article about the Sesame integration in the browser. */
public final class HelpAction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public static final String URL = "https://help.homescreen.example/article/20-sesame-integration";
    public final Context context;

    public HelpAction(Context context, Continuation<? super HelpAction> completion) {
        super(3, (Continuation) completion);
        this.context = context;
    }

    @Override
    public Object invoke(Object scope, Object view, Object continuation) {
        return new HelpAction(this.context, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure passed in as the result before any work.
        ResultKt.throwOnFailure(result);
        // NEW_TASK lets startActivity run from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the link, the error is reported and the action still finishes
            // normally.
            ErrorReporter.report(e, null);
        }
        return Unit.INSTANCE;
    }
}
