/*
 * Singleton callback that fills a dialog builder for gesture-navigation help: a title, a message,
 * a button labelled more that runs GestureHelpClickHandler, and a cancel button with no handler.
 * FeaturesPreferenceScreen shows it through the launcher's dialog host.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GestureNavigationDialog extends Lambda implements Function1 {
    public static final GestureNavigationDialog INSTANCE = new GestureNavigationDialog();
    public GestureNavigationDialog() {
        super(1);
    }

    @Override // app.launcher.Callback
    public Object invoke(Object obj) {
        // The argument must be a DialogBuilder, or the cast fails.
        DialogPresenter.DialogBuilder dialogBuilder = (DialogPresenter.DialogBuilder) obj;
        dialogBuilder.setTitleRes(dralalio.launcher.R.string.dialog_gesture_navigation_title);
        DialogPresenter.DialogBuilder.setMessage$default(dialogBuilder, dralalio.launcher.R.string.dialog_gesture_navigation_message_v2, false, 2);
        DialogPresenter.DialogBuilder.setPositiveButton$default(dialogBuilder, dralalio.launcher.R.string.button_more, 0, 0, false, new GestureHelpClickHandler(null), 14);
        dialogBuilder.setNegativeButtonRes(dralalio.launcher.R.string.button_cancel, null);
        return Unit.INSTANCE;
    }
}
