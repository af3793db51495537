/*
 * Fills a dialog builder with the notification-access cancellation dialog. The button labels
 * depend on whether the setting in the held NotificationState is enabled when the lambda runs.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DisableAccessHandler extends Lambda implements Function1 {

    public final NotificationState state;

    public DisableAccessHandler(NotificationState notificationState) {
        super(1);
        this.state = notificationState;
    }

    @Override
    public Object invoke(Object obj) {
        DialogPresenter.DialogBuilder receiver = (DialogPresenter.DialogBuilder)obj;
        receiver.setTitleRes(R.string.notification_access_cancellation_title);
        DialogPresenter.DialogBuilder.setMessageRes(receiver, R.string.notification_access_cancellation_text, false, 2);
        // Read once, so both buttons use the same value. When the setting is enabled, the positive
        // button reads Disable and the negative reads Keep enabled; otherwise they read Keep
        // disabled and Enable.
        boolean sSettingEnabled = state.status.enabled;
        // The positive button carries NotifDialogNegativeAction and the negative button carries
        // NotifDialogPositiveAction, each bound to the same state.
        DialogPresenter.DialogBuilder.setPositiveButtonRes(receiver, sSettingEnabled ?
                R.string.button_disable :
                R.string.button_keep_disabled, 0, 0, true, new NotifDialogNegativeAction(state, null), 6);
        receiver.setNegativeButtonRes(sSettingEnabled ?
                R.string.button_keep_enabled :
                R.string.button_enable
                ,new NotifDialogPositiveAction(state, null));
        return Unit.INSTANCE;
    }
}
