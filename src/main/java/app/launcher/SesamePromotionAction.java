/*
 * Records in preferences how a user answered a one-time prompt and then tells the owning
 * SesameIntegration. When the constructor flag is true it stores the permission-seen key and marks
 * the permission as seen. Otherwise it stores the promotion-dismissed key and reports the
 * dismissal.
 */
package app.launcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class SesamePromotionAction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public final boolean $isSesameSeen;
    public final SesameIntegration host;

    public SesamePromotionAction(boolean isSesameSeen, SesameIntegration sesameIntegration, Continuation<? super SesamePromotionAction> completion) {
        // Declares arity 3 to match Function3.
        super(3, (Continuation) completion);
        this.$isSesameSeen = isSesameSeen;
        this.host = sesameIntegration;
    }

    @Override
    public Object invoke(Object p2, Object p3, Object p4) {
        // The first two arguments are ignored, and the third is used as the continuation of a
        // fresh instance, which runs at once.
        SesamePromotionAction sesamePromotionAction = new SesamePromotionAction(this.$isSesameSeen, this.host, (Continuation<? super SesamePromotionAction>) p4);
        return sesamePromotionAction.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure result, this rethrows it before either flag
        // is written.
        ResultKt.throwOnFailure(obj);
        if (this.$isSesameSeen) {
            PreferenceUtils.putBoolean(this.host.host.context, "dralalio.launcher.key.SESAME_PERMISSION_SEEN", true);
            this.host.markPermissionSeen();
        } else {
            PreferenceUtils.putBoolean(this.host.host.context, "dralalio.launcher.key.SESAME_PROMOTION_DISMISSED", true);
            SesameIntegration.onPromotionDismissed(this.host);
        }
        return Unit.INSTANCE;
    }
}
