/*
 * One minute of precipitation, read by fromJson. The constructor derives timeMillis, and equals
 * and hashCode leave it out, comparing time and intensity only.
 */
package dralalio.launcher.backend.model.common;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** Precipitation intensity (mm/h) for one minute; {@code time} in epoch seconds. */
public final class MinutelyWeatherDataPoint {
    public final long time;
    public final long timeMillis;
    public final float precipitationIntensity;

    public MinutelyWeatherDataPoint(long time, float precipitationIntensity) {
        this.time = time;
        // For example, time 120 gives 120000 ms.
        this.timeMillis = time * 1000L;
        this.precipitationIntensity = precipitationIntensity;
    }

    public static MinutelyWeatherDataPoint fromJson(JSONObject json) throws JSONException {
        // A missing time throws JSONException. A missing intensity reads as 0, the same as a
        // reported 0.
        return new MinutelyWeatherDataPoint(json.getLong("time"), (float) json.optDouble("precipitationIntensity", 0.0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MinutelyWeatherDataPoint)) return false;
        MinutelyWeatherDataPoint that = (MinutelyWeatherDataPoint) o;
        return time == that.time && precipitationIntensity == that.precipitationIntensity;
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, precipitationIntensity);
    }

    @Override
    public String toString() {
        return "MinutelyWeatherDataPoint(time=" + time + ", precipitationIntensity=" + precipitationIntensity + ')';
    }
}
