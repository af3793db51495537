/*
 * Built by parse from one response body. The "current" object is required, while each of the three
 * forecast arrays is optional and read entry by entry through its point type's fromJson. The lists
 * that parse returns are never null, only empty when an array is missing. Equality compares all
 * four parts through their own equals.
 */
package dralalio.launcher.backend.model.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather service's answer for one place: current conditions and the minutely, hourly and
 * daily forecasts. Temperatures are in the units the request asked for.
 */
public final class WeatherForecast {
    public final CurrentWeatherDataPoint current;
    public final List<MinutelyWeatherDataPoint> minutely;
    public final List<HourlyWeatherDataPoint> hourly;
    public final List<DailyWeatherDataPoint> daily;

    public WeatherForecast(CurrentWeatherDataPoint current, List<MinutelyWeatherDataPoint> minutely,
            List<HourlyWeatherDataPoint> hourly, List<DailyWeatherDataPoint> daily) {
        this.current = current;
        this.minutely = minutely;
        this.hourly = hourly;
        this.daily = daily;
    }

    /** Parses the service's JSON body; throws JSONException when it is not a forecast. */
    public static WeatherForecast parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // A body without a "current" object throws JSONException here, before any forecast is
        // read.
        CurrentWeatherDataPoint current = CurrentWeatherDataPoint.fromJson(json.getJSONObject("current"));
        List<MinutelyWeatherDataPoint> minutely = new ArrayList<>();
        JSONArray m = json.optJSONArray("minutely");
        // The null check sits in the loop condition, so a missing array skips the loop and leaves
        // the list empty.
        for (int i = 0; m != null && i < m.length(); i++) {
            minutely.add(MinutelyWeatherDataPoint.fromJson(m.getJSONObject(i)));
        }
        List<HourlyWeatherDataPoint> hourly = new ArrayList<>();
        JSONArray h = json.optJSONArray("hourly");
        for (int i = 0; h != null && i < h.length(); i++) {
            // An entry that is not an object or lacks its required fields throws, and the whole
            // parse fails instead of dropping that one entry.
            hourly.add(HourlyWeatherDataPoint.fromJson(h.getJSONObject(i)));
        }
        List<DailyWeatherDataPoint> daily = new ArrayList<>();
        JSONArray d = json.optJSONArray("daily");
        for (int i = 0; d != null && i < d.length(); i++) {
            daily.add(DailyWeatherDataPoint.fromJson(d.getJSONObject(i)));
        }
        return new WeatherForecast(current, minutely, hourly, daily);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherForecast)) return false;
        WeatherForecast that = (WeatherForecast) o;
        return Objects.equals(current, that.current) && Objects.equals(minutely, that.minutely)
                && Objects.equals(hourly, that.hourly) && Objects.equals(daily, that.daily);
    }

    @Override
    public int hashCode() {
        return Objects.hash(current, minutely, hourly, daily);
    }

    @Override
    public String toString() {
        return "WeatherForecast(current=" + current + ", minutely=" + minutely + ", hourly=" + hourly + ", daily=" + daily + ')';
    }
}
