/*
 * One immutable condition. fromJson reads a single object and listFromJson a whole array, the path
 * every weather data point uses for its conditions. Equality compares id, description and icon,
 * and accepts null text fields.
 */
package dralalio.launcher.backend.model.common;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One weather condition of the weather service: its numeric code (OpenWeather condition codes,
 * e.g. 800 clear sky), a description and the icon code whose last letter tells day ('d') from
 * night ('n').
 */
public final class WeatherCondition {
    public final int id;
    public final String description;
    public final String icon;

    public WeatherCondition(int id, String description, String icon) {
        this.id = id;
        this.description = description;
        this.icon = icon;
    }

    /** Reads {"id":..,"description":..,"icon":..}. */
    public static WeatherCondition fromJson(JSONObject json) throws JSONException {
        // id is required and throws JSONException when absent; description and icon fall back to
        // empty strings.
        return new WeatherCondition(json.getInt("id"), json.optString("description", ""), json.optString("icon", ""));
    }

    /** Reads a "conditions" array; a missing array gives an empty list. */
    public static List<WeatherCondition> listFromJson(JSONArray array) throws JSONException {
        List<WeatherCondition> list = new ArrayList<>();
        // A null array, which optJSONArray returns for a missing key, gives a new empty list, so
        // this method never returns null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Every element must be an object. One that is not throws JSONException, and no
            // partial list is returned.
            list.add(fromJson(array.getJSONObject(i)));
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherCondition)) return false;
        WeatherCondition that = (WeatherCondition) o;
        return id == that.id && Objects.equals(description, that.description) && Objects.equals(icon, that.icon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, description, icon);
    }

    @Override
    public String toString() {
        return "WeatherCondition(id=" + id + ", description=" + description + ", icon=" + icon + ')';
    }
}
