/*
 * Function object that binds a sheet's clock, date and weather glance, plus optional location and
 * units rows. The clock text, date and typeface are set at once. The weather icon and temperature
 * are hidden, then filled in by a WeatherGlanceLoader coroutine launched in the controller's
 * scope. When showLocation is true, the location row shows a saved name, formatted saved
 * coordinates or a none summary, and the units row shows metric or imperial. Otherwise both rows
 * are hidden. Click handlers on both rows go to the shared WeatherLocationController.
 */
package app.launcher;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import org.koin.java.KoinJavaComponent;

public final class WeatherClockBinder extends Lambda implements Function2 {
    public final boolean showLocation;
    public final WeatherLocationController viewModel;

    public WeatherClockBinder(boolean showLocation, WeatherLocationController viewModel) {
        super(2);
        this.showLocation = showLocation;
        this.viewModel = viewModel;
    }

    @Override // BiAction
    public Object invoke(Object obj, Object obj2) {
        SheetDialogController coroutineScope = (SheetDialogController) obj;
        View currentView = (View) obj2;
        View requireViewById = currentView.findViewById(dralalio.launcher.R.id.location_button);
        View requireViewById2 = currentView.findViewById(dralalio.launcher.R.id.use_metric_button);
        ViewGroup requireViewById3 = (ViewGroup) currentView.findViewById(dralalio.launcher.R.id.at_a_glance_view);
        WeatherLocationController model = this.viewModel;
        ImageView imageView = (ImageView) requireViewById3.findViewById(dralalio.launcher.R.id.weather_icon);
        TextView textView = (TextView) requireViewById3.findViewById(dralalio.launcher.R.id.weather_temperature);
        // clockFormatter supplies both the clock text and, below, the formatted date.
        TextView textView2 = (TextView) currentView.findViewById(dralalio.launcher.R.id.clock);
        textView2.setText(model.clockFormatter.getCurrentText());
        // The typeface comes from the UsagePreferences instance that Koin resolves on each bind.
        textView2.setTypeface(KoinJavaComponent.<UsagePreferences>get(UsagePreferences.class).getFonts().typeface);
        TextView textView3 = (TextView) currentView.findViewById(dralalio.launcher.R.id.date);
        textView3.setText(model.clockFormatter.formatCurrentDate());
        Context context = requireViewById3.getContext();
        // The loader gets a context themed with the WeatherOnBackground style rather than the
        // view's own theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, dralalio.launcher.R.style.WeatherOnBackground);
        List<ConditionResult> forecast = model.getForecast();
        // Both views stay invisible, still taking up layout space, until the loader sets them.
        // launch returns at once, so the rest of the binding does not wait for the forecast.
        imageView.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);

        BuildersKt.launch(coroutineScope.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WeatherGlanceLoader(forecast, requireViewById3, imageView, textView, contextThemeWrapper, null));

        boolean shouldShowLocation = this.showLocation;
        if (shouldShowLocation) {
            // findViewById checks the view itself first, so this yields requireViewById. The same
            // holds for the units row below.
            View currentView2 = requireViewById.findViewById(dralalio.launcher.R.id.location_button);
            WeatherLocationController locationModel = this.viewModel;
            ImageView imageView2 = (ImageView) currentView2.findViewById(dralalio.launcher.R.id.icon_image_view);
            TextView headerTextView = (TextView) currentView2.findViewById(dralalio.launcher.R.id.header_text_view);
            TextView contentTextView = (TextView) currentView2.findViewById(dralalio.launcher.R.id.content_text_view);
            imageView2.setImageDrawable(ContextCompat.getDrawable(currentView2.getContext(), dralalio.launcher.R.drawable.ic_location_on_24dp));
            headerTextView.setText(currentView2.getContext().getText(dralalio.launcher.R.string.pref_weather_location));
            // The text is looked up in this order: the stored location name, then coordinates
            // formatted from the saved location, then the none summary string.
            String string2 = locationModel.prefs.getString("dralalio.launcher.key.WEATHER_LOCATION_NAME", null);
            if (string2 == null) {
                GeoPoint savedLocation = locationModel.getSavedLocation();
                if (savedLocation != null) {
                    string2 = locationModel.formatCoordinates(savedLocation);
                }
            }
            if (string2 == null) {
                string2 = locationModel.context.getString(dralalio.launcher.R.string.pref_weather_location_summary_none);
            } else if (locationModel.prefs.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)) {
                // Passes the automatic label as the first argument and the name as the second to
                // the concatenation_dot format string.
                String concat = locationModel.context.getString(dralalio.launcher.R.string.concatenation_dot, locationModel.context.getText(dralalio.launcher.R.string.weather_location_automatic), string2);
                string2 = concat;
            }
            contentTextView.setText(string2);
            currentView2.setOnClickListener(new ClickHandler2(locationModel, 10));
            View currentView3 = requireViewById2.findViewById(dralalio.launcher.R.id.use_metric_button);
            WeatherLocationController unitsModel = this.viewModel;
            ImageView imageView3 = (ImageView) currentView3.findViewById(dralalio.launcher.R.id.icon_image_view);
            TextView headerTextView2 = (TextView) currentView3.findViewById(dralalio.launcher.R.id.header_text_view);
            TextView contentTextView2 = (TextView) currentView3.findViewById(dralalio.launcher.R.id.content_text_view);
            imageView3.setImageDrawable(ContextCompat.getDrawable(currentView3.getContext(), dralalio.launcher.R.drawable.ic_straighten_24dp));
            headerTextView2.setText(currentView3.getContext().getText(dralalio.launcher.R.string.pref_weather_units));
            // usesMetricUnits chooses between the metric and imperial labels.
            contentTextView2.setText(currentView3.getContext().getText(unitsModel.usesMetricUnits() ? dralalio.launcher.R.string.weather_unit_metric : dralalio.launcher.R.string.weather_unit_imperial));
            currentView3.setOnClickListener(new ClickHandler(unitsModel, 15));
        } else {
            // With showLocation false, both rows are removed from the layout with GONE and their
            // click listeners are never set.
            requireViewById.setVisibility(View.GONE);
            requireViewById2.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }
}
