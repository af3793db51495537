/*
 * Fills a dialog builder with how long ago the weather location was saved, using a timestamp read
 * from the owner's preferences and shown as localized hours and minutes.
 */
package app.launcher;

import android.content.Context;
import android.content.res.Resources;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class WeatherDebugAction extends Lambda implements Function1 {
    public final WeatherTaskOwner owner;

    public WeatherDebugAction(WeatherTaskOwner weatherTaskOwner) {
        super(1);
        this.owner = weatherTaskOwner;
    }

    @Override
    public Object invoke(Object obj) {
        DialogPresenter.DialogBuilder dialogBuilder = (DialogPresenter.DialogBuilder) obj;
        dialogBuilder.setTitle("Weather debug data");
        // A missing timestamp defaults to 0, so the elapsed time is then measured from the epoch.
        long elapsedMillis = System.currentTimeMillis() - this.owner.component.holder.prefs.getLong("dralalio.launcher.key.WEATHER_LOCATION_TIMESTAMP", 0L);
        Context context = this.owner.component.context;
        // Hours are truncated and minutes are the remainder: 5,400,000 ms gives 1 hour and 30
        // minutes.
        int hours = (int) (elapsedMillis / 3600000);
        int minutes = (int) ((elapsedMillis % 3600000) / 60000);
        Resources resources = context.getResources();
        String string = resources.getQuantityString(R.plurals.duration_hours_shortest, hours, Integer.valueOf(hours)) + " " + resources.getQuantityString(R.plurals.duration_minutes_shortest, minutes, Integer.valueOf(minutes));
        dialogBuilder.setMessage("Location was updated " + string + " ago.", false);
        // Function1 must return a value, so Unit marks that there is no result.
        return Unit.INSTANCE;
    }
}
