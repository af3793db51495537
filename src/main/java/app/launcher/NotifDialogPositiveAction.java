/*
 * Suspend action with three arguments for a notification dialog button. Each invoke builds a fresh
 * instance holding the dialog controller and runs its body at once. The body turns the owner's
 * notification setting on with the dialog's context, then logs the button event through the
 * owner's logger.
 */
package app.launcher;

import java.util.Objects;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

// Click handler for the notification dialog's other button: switches the setting on and logs the event.
public final class NotifDialogPositiveAction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    /**
     * Holds the first invoke argument, the dialog controller, for invokeSuspend.
     */
    public Object result;
    public final NotificationState owner;

    public NotifDialogPositiveAction(NotificationState owner, Continuation<? super NotifDialogPositiveAction> continuation) {
        // The arity passed to SuspendLambda is 3, matching Function3.
        super(3, (Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value is a failure; otherwise it goes on.
        ResultKt.throwOnFailure(obj);
        // The stored first argument must be a SheetDialogController, or the cast throws.
        SheetDialogController scope = (SheetDialogController) this.result;
        owner.settings.setEnabled(scope.getContext(), true);
        EventLogger logger = owner.eventLogger;
        // A null logger throws NullPointerException here, after the setting was already changed.
        Objects.requireNonNull(logger);
        // The event is logged with no extra parameters.
        EventLogger.logEventDefault(logger, "notif_dialog_positive", null, 2);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // A new instance per call keeps each click's state separate.
        NotifDialogPositiveAction action = new NotifDialogPositiveAction(owner, (Continuation) p3);
        action.result = p1;
        Unit unit = Unit.INSTANCE;
        // The body runs immediately without suspending, so invoke returns Unit only after the
        // setting and the log are done. The second argument is not used.
        action.invokeSuspend(unit);
        return unit;
    }
}
