/*
 * A suspend lambda of three arguments (scope, view, continuation). invoke builds a fresh instance
 * for each call, stores the first two arguments in it and runs the body at once. The body never
 * suspends: it asks the LauncherUpdater from Koin to open the download page for the view, closes
 * the dialog, and returns Unit.
 */
package app.launcher;

import android.view.View;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import org.koin.java.KoinJavaComponent;

/**
 * Positive button of the update prompt: the launcher's page in the Play Store opens, or the
 * download page where the Play Store is missing (LauncherUpdater.showDownloadFallback); the dialog
 * closes.
 */
public final class UpdatePromptPositiveAction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Object scope;
    public Object view;

    public UpdatePromptPositiveAction(Continuation<? super UpdatePromptPositiveAction> continuation) {
        // Arity 3 matches the Function3 it implements.
        super(3, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object view, Object continuation) {
        // A new instance per call keeps each click's scope and view apart from earlier ones.
        UpdatePromptPositiveAction action = new UpdatePromptPositiveAction((Continuation) continuation);
        action.scope = scope;
        action.view = view;
        return action.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is rethrown before any work is done.
        ResultKt.throwOnFailure(result);
        LauncherUpdater updater = KoinJavaComponent.get(LauncherUpdater.class);
        // scope must be a SheetDialogController and view a View, or the casts throw.
        updater.showDownloadFallback((View) this.view);
        ((SheetDialogController) this.scope).close();
        return Unit.INSTANCE;
    }
}
