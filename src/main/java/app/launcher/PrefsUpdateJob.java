/*
 * Suspend lambda for a sheet action: it launches ShowBannerContinuation for the music permission
 * section and returns without waiting for it to finish.
 */
package app.launcher;

import android.view.View;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class PrefsUpdateJob extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    public final MusicPermissionSection binding;
    public final boolean enabled;

    public PrefsUpdateJob(MusicPermissionSection section, boolean enabled, Continuation<? super PrefsUpdateJob> completion) {
        // The arity of 3 matches invoke, which takes the controller, the view and the
        // continuation.
        super(3, (Continuation)completion);
        this.binding = section;
        this.enabled = enabled;
    }
    @Override
    public Object invoke(Object o1, Object o2, Object o3) {
        SheetDialogController p1 = (SheetDialogController)o1;
        View p2 = (View)o2;
        Continuation p3 = (Continuation)o3;
        // A fresh job is created for each call so the completion passed in is the one used; the
        // controller and view are cast but not used.
        PrefsUpdateJob job = new PrefsUpdateJob(binding, enabled, p3);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object currentTime) {
        // A failed Result passed in is rethrown here before any work starts.
        ResultKt.throwOnFailure(currentTime);
        // The launch uses the section's lifecycle scope, so the banner job is tied to that scope
        // and not to this job.
        BuildersKt.launch(binding.getLifecycleScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowBannerContinuation(binding, enabled, (Continuation)null));
        return Unit.INSTANCE;

    }
}
