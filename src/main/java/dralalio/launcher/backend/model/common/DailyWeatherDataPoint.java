/*
 * One day of the daily forecast, built by fromJson or directly. Every field is final, and the
 * constructor derives timeMillis from time. conditions may be null here: getCondition, equals and
 * hashCode all accept it.
 */
package dralalio.launcher.backend.model.common;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** Forecast for one day, starting at {@code time} (epoch seconds). */
public final class DailyWeatherDataPoint {
    public final long time;
    public final long timeMillis;
    public final float minTemperature;
    public final float maxTemperature;
    public final float precipitationProbability;
    public final List<WeatherCondition> conditions;

    public DailyWeatherDataPoint(long time, float minTemperature, float maxTemperature,
            float precipitationProbability, List<WeatherCondition> conditions) {
        this.time = time;
        // For example, time 86400 gives 86400000 ms.
        this.timeMillis = time * 1000L;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
        this.precipitationProbability = precipitationProbability;
        this.conditions = conditions;
    }

    public WeatherCondition getCondition() {
        // Null and empty conditions both give null; otherwise the first one.
        return conditions == null || conditions.isEmpty() ? null : conditions.get(0);
    }

    public static DailyWeatherDataPoint fromJson(JSONObject json) throws JSONException {
        // Only time is required. A missing minimum, maximum or precipitation probability reads as
        // 0, so afterwards an absent value cannot be told apart from a real 0.
        return new DailyWeatherDataPoint(json.getLong("time"), (float) json.optDouble("minTemperature", 0.0),
                (float) json.optDouble("maxTemperature", 0.0), (float) json.optDouble("precipitationProbability", 0.0),
                WeatherCondition.listFromJson(json.optJSONArray("conditions")));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DailyWeatherDataPoint)) return false;
        DailyWeatherDataPoint that = (DailyWeatherDataPoint) o;
        // timeMillis is left out because it follows from time. Objects.equals lets two null
        // condition lists match.
        return time == that.time && minTemperature == that.minTemperature && maxTemperature == that.maxTemperature
                && precipitationProbability == that.precipitationProbability && Objects.equals(conditions, that.conditions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, minTemperature, maxTemperature, precipitationProbability, conditions);
    }

    @Override
    public String toString() {
        return "DailyWeatherDataPoint(time=" + time + ", minTemperature=" + minTemperature + ", maxTemperature="
                + maxTemperature + ", precipitationProbability=" + precipitationProbability + ", conditions=" + conditions + ')';
    }
}
