/*
 * Handles a single Boolean result for a weather controller: true refreshes the weather for the
 * weakly held HomeActivity, passing true as the third argument, while false opens a sheet through
 * the controller's DialogLauncher carrying a WeatherSheetTask built from the same controller and
 * activity reference. It always returns Unit.
 */
package app.launcher;

import dralalio.launcher.ui.HomeActivity;
import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanResultLambda extends Lambda implements Function1 {

    public final WeatherLocationController controller;
    /**
     * Held weakly so this callback does not keep the activity reachable on its own after it is
     * destroyed.
     */
    public final WeakReference<HomeActivity> viewRef;

    public BooleanResultLambda(WeatherLocationController weatherLocationController, WeakReference<HomeActivity> weakReference) {
        super(1);
        this.controller = weatherLocationController;
        this.viewRef = weakReference;
    }

    @Override
    public Object invoke(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            WeatherLocationController.refreshWeatherForActivity(controller, viewRef, true);
        } else {
            WeatherLocationController weatherLocationController = controller;
            WeakReference<HomeActivity> weakReference = viewRef;
            DialogLauncher sheetLauncher = weatherLocationController.sheetLauncher;
            WeatherSheetTask task = new WeatherSheetTask(weatherLocationController, weakReference);
            DialogLauncher.show$default(sheetLauncher, false, null, task, 3, null);
        }
        return Unit.INSTANCE;
    }

}
