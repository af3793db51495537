/*
 * Holds one parsed "current" object. fromJson reads it from the service's JSON, and the
 * constructor derives timeMillis; after that every field is final. Equality and hashing use the
 * four source values and leave out timeMillis, since it follows from time.
 */
package dralalio.launcher.backend.model.common;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Current conditions. {@code time} is in epoch seconds as the service sends it; {@code timeMillis}
 * is the same instant in milliseconds.
 */
public final class CurrentWeatherDataPoint {
    public final long time;
    public final long timeMillis;
    public final float temperature;
    public final float apparentTemperature;
    public final List<WeatherCondition> conditions;

    public CurrentWeatherDataPoint(long time, float temperature, float apparentTemperature,
            List<WeatherCondition> conditions) {
        this.time = time;
        // Seconds times 1000; for example, time 90 gives 90000 ms.
        this.timeMillis = time * 1000L;
        this.temperature = temperature;
        this.apparentTemperature = apparentTemperature;
        this.conditions = conditions;
    }

    public WeatherCondition getCondition() {
        // The first condition leads; an empty list gives null.
        return conditions.isEmpty() ? null : conditions.get(0);
    }

    public static CurrentWeatherDataPoint fromJson(JSONObject json) throws JSONException {
        // time and temperature are required and throw JSONException when absent.
        // apparentTemperature falls back to temperature, and a missing conditions array becomes an
        // empty list.
        return new CurrentWeatherDataPoint(json.getLong("time"), (float) json.getDouble("temperature"),
                (float) json.optDouble("apparentTemperature", json.getDouble("temperature")),
                WeatherCondition.listFromJson(json.optJSONArray("conditions")));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CurrentWeatherDataPoint)) return false;
        CurrentWeatherDataPoint that = (CurrentWeatherDataPoint) o;
        // Conditions compare element by element through WeatherCondition.equals.
        return time == that.time && temperature == that.temperature
                && apparentTemperature == that.apparentTemperature && conditions.equals(that.conditions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, temperature, apparentTemperature, conditions);
    }

    @Override
    public String toString() {
        return "CurrentWeatherDataPoint(time=" + time + ", temperature=" + temperature
                + ", apparentTemperature=" + apparentTemperature + ", conditions=" + conditions + ')';
    }
}
