package app.launcher;

import java.util.Objects;

// Click handler for the notification dialog's negative button: switches the setting off and logs the event.
public final class NotifDialogNegativeAction extends SuspendBlock implements TriFunction {
    public Object result;
    public final NotificationState owner;

    public NotifDialogNegativeAction(NotificationState owner, ResumeCallback<? super NotifDialogNegativeAction> continuation) {
        super(3, (ResumeCallback) continuation);
        this.owner = owner;
    }

    @Override
    public final Object execute(Object obj) {
        Results.throwIfFailure(obj);
        ScopeBase scope = (CoroutineScope2) this.result;
        owner.settings.setEnabled(scope.context, false);
        EventLogger logger = owner.eventLogger;
        Objects.requireNonNull(logger);
        EventLogger.logEventDefault(logger, "notif_dialog_negative", null, 2);
        return VoidValue.INSTANCE;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        NotifDialogNegativeAction action = new NotifDialogNegativeAction(owner, (ResumeCallback) p3);
        action.result = p1;
        VoidValue unit = VoidValue.INSTANCE;
        action.execute(unit);
        return unit;
    }
}
