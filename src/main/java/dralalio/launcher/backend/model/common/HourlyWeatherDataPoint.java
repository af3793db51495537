/*
 * One hour of the hourly forecast: fromJson reads it, the constructor derives timeMillis, and
 * getDisplayTemperature chooses the temperature to show. Equality covers every source field except
 * timeMillis, and conditions may be null.
 */
package dralalio.launcher.backend.model.common;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forecast for one hour. {@code time} is in epoch seconds, {@code timeMillis} in milliseconds;
 * {@code precipitationProbability} is 0..1.
 */
public final class HourlyWeatherDataPoint {
    public final long time;
    public final long timeMillis;
    public final float temperature;
    public final float apparentTemperature;
    public final float precipitationProbability;
    public final List<WeatherCondition> conditions;

    public HourlyWeatherDataPoint(long time, float temperature, float apparentTemperature,
            float precipitationProbability, List<WeatherCondition> conditions) {
        this.time = time;
        // Seconds to milliseconds; time 3600 becomes 3600000.
        this.timeMillis = time * 1000L;
        this.temperature = temperature;
        this.apparentTemperature = apparentTemperature;
        this.precipitationProbability = precipitationProbability;
        this.conditions = conditions;
    }

    /** The leading condition, or null when the service sent none. */
    public WeatherCondition getCondition() {
        return conditions == null || conditions.isEmpty() ? null : conditions.get(0);
    }

    /** The "feels like" temperature, the one shown unless the actual temperature is asked for. */
    public float getDisplayTemperature() {
        // fromJson sets apparentTemperature to temperature when the service omits it, so a parsed
        // point always has a value to show.
        return apparentTemperature;
    }

    public static HourlyWeatherDataPoint fromJson(JSONObject json) throws JSONException {
        // temperature is required and is read twice, the second time as the fallback. For
        // {"time":0,"temperature":12.5}, both temperatures are 12.5 and the precipitation
        // probability is 0.
        return new HourlyWeatherDataPoint(json.getLong("time"), (float) json.getDouble("temperature"),
                (float) json.optDouble("apparentTemperature", json.getDouble("temperature")),
                (float) json.optDouble("precipitationProbability", 0.0),
                WeatherCondition.listFromJson(json.optJSONArray("conditions")));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HourlyWeatherDataPoint)) return false;
        HourlyWeatherDataPoint that = (HourlyWeatherDataPoint) o;
        // Floats compare with == and lists with Objects.equals. Two points with null conditions
        // are therefore equal when their numbers match.
        return time == that.time && temperature == that.temperature
                && apparentTemperature == that.apparentTemperature
                && precipitationProbability == that.precipitationProbability
                && Objects.equals(conditions, that.conditions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, temperature, apparentTemperature, precipitationProbability, conditions);
    }

    @Override
    public String toString() {
        return "HourlyWeatherDataPoint(time=" + time + ", temperature=" + temperature
                + ", apparentTemperature=" + apparentTemperature + ", precipitationProbability="
                + precipitationProbability + ", conditions=" + conditions + ')';
    }
}
