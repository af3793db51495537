/*
 * Value class for one weather forecast: a generation timestamp, a maximum hourly timestamp, and
 * lists of minutely, hourly and daily data points. equals, hashCode and toString cover all five
 * fields in the same order, so two forecasts are equal when both timestamps match and all three
 * lists compare equal. Only generatedTimestamp is final; the other fields can be reassigned after
 * construction, which changes equality and the hash.
 */
package app.launcher;

import dralalio.launcher.backend.model.common.DailyWeatherDataPoint;
import dralalio.launcher.backend.model.common.HourlyWeatherDataPoint;
import dralalio.launcher.backend.model.common.MinutelyWeatherDataPoint;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class WeatherForecast {

   public final long generatedTimestamp;
   public long maxHourlyTimestamp;
   public List<MinutelyWeatherDataPoint> minutelyData;
   public List<HourlyWeatherDataPoint> hourlyData;
   public List<DailyWeatherDataPoint> dailyData;

   public WeatherForecast(long generatedTimestamp, final long maxHourlyTimestamp,
         final List<MinutelyWeatherDataPoint> minutelyData, final List<HourlyWeatherDataPoint> hourlyData,
         final List<DailyWeatherDataPoint> dailyData) {
      this.generatedTimestamp = generatedTimestamp;
      this.maxHourlyTimestamp = maxHourlyTimestamp;
      this.minutelyData = minutelyData;
      this.hourlyData = hourlyData;
      this.dailyData = dailyData;
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      }
      if (!(object instanceof WeatherForecast)) {
         return false;
      }
      final WeatherForecast that = (WeatherForecast) object;
      if (generatedTimestamp != that.generatedTimestamp) {
         return false;
      }
      if (maxHourlyTimestamp != that.maxHourlyTimestamp) {
         return false;
      }
      // List equality is element by element, in order.
      if (!Intrinsics.areEqual(minutelyData, that.minutelyData)) {
         return false;
      }
      if (!Intrinsics.areEqual(hourlyData, that.hourlyData)) {
         return false;
      }
      if (!Intrinsics.areEqual(dailyData, that.dailyData)) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      // Each step multiplies the running value by 31 before adding the next field's hash, so field
      // order matters; Long.hashCode XORs the high and low 32 bits.
      int result = Long.hashCode(generatedTimestamp);
      result = (result * 31) + Long.hashCode(maxHourlyTimestamp);
      result = (result * 31) + minutelyData.hashCode();
      result = (result * 31) + hourlyData.hashCode();
      result = (result * 31) + dailyData.hashCode();
      return result;
   }

   @Override
   public String toString() {
      // Output has the form WeatherForecast(generatedTimestamp=..., maxHourlyTimestamp=...,
      // minutelyData=..., hourlyData=..., dailyData=...), with each list printed through its own
      // toString.
      return StringBuilders.create("WeatherForecast(generatedTimestamp=").append(generatedTimestamp)
            .append(", maxHourlyTimestamp=").append(maxHourlyTimestamp).append(", minutelyData=")
            .append(minutelyData).append(", hourlyData=").append(hourlyData).append(", dailyData=").append(dailyData)
            .append(')').toString();
   }
}
