/*
 * One-argument function that fills in a dialog builder for the fixed weather location prompt: a
 * title, a message, an okay button and a choose-manually button. Both button actions receive the
 * same controller and the same weak activity reference, so the activity is not kept alive through
 * this function.
 */
package app.launcher;

import java.lang.ref.WeakReference;

import dralalio.launcher.R;
import dralalio.launcher.ui.HomeActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class WeatherLocationDialog extends Lambda implements Function1 {
    public final WeatherLocationController controller;
    public final WeakReference<HomeActivity> activityRef;

    public WeatherLocationDialog(WeatherLocationController weatherLocationController, WeakReference<HomeActivity> weakReference) {
        super(1);
        this.controller = weatherLocationController;
        this.activityRef = weakReference;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a DialogPresenter.DialogBuilder or the cast throws. The builder is
        // modified in place, and Unit is returned.
        DialogPresenter.DialogBuilder dialogBuilder = (DialogPresenter.DialogBuilder) obj;
        dialogBuilder.setTitleRes(R.string.weather_location_fixed);
        DialogPresenter.DialogBuilder.setMessageRes$default(dialogBuilder, R.string.weather_location_fixed_message, false, 2);
        // Each invoke creates new action objects for both buttons, so no action is shared between
        // dialogs.
        DialogPresenter.DialogBuilder.setPositiveButtonRes$default(dialogBuilder, R.string.button_okay, 0, 0, false, new ConfirmFixedLocationAction(controller, activityRef), 14);
        dialogBuilder.setNegativeButtonRes(R.string.weather_location_fixed_choose_manually, new ChooseManuallyAction(controller, activityRef));
        return Unit.INSTANCE;
    }
}
