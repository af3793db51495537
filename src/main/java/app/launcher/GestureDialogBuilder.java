/*
 * Kotlin one-argument lambda that fills a dialog builder for the gesture-navigation notice. It
 * sets the title, message, a learn-more positive button, a dismiss negative button, and a close
 * callback that wraps the stored controller. The trailing integers on the $default calls are
 * Kotlin default-argument masks.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GestureDialogBuilder extends Lambda implements Function1 {
    public final OnboardingController2 waller;

    public GestureDialogBuilder(OnboardingController2 wa) {
        super(1);
        waller = wa;
    }

    @Override
    public Object invoke(Object dialogBuilder) {
        DialogPresenter.DialogBuilder onboardDialogBuilder = (DialogPresenter.DialogBuilder) dialogBuilder;
        onboardDialogBuilder.setTitleRes(R.string.dialog_gesture_navigation_title);
        DialogPresenter.DialogBuilder.setMessageRes$default(onboardDialogBuilder, R.string.dialog_xiaomi_gesture_navigation_message, false, 2);
        DialogPresenter.DialogBuilder.setPositiveButtonRes$default(onboardDialogBuilder, R.string.button_learn_more, 0, 0, false, new GestureHelpClickHandler(null), 14);
        DialogPresenter.DialogBuilder.setNegativeButtonResOnly$default(onboardDialogBuilder, R.string.button_dismiss, null, 2);
        onboardDialogBuilder.setOnDialogClosed(new GestureListener(waller));
        return Unit.INSTANCE;
    }
}
