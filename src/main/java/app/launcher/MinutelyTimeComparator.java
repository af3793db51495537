/*
 * Orders minutely weather points by their time field, so that the minutely list can be scanned in
 * time order with an early stop.
 */
package app.launcher;

import dralalio.launcher.backend.model.common.MinutelyWeatherDataPoint;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class MinutelyTimeComparator<T> implements Comparator<MinutelyWeatherDataPoint> {
    @Override
    public final int compare(MinutelyWeatherDataPoint a, MinutelyWeatherDataPoint b) {
        return ComparisonsKt.compareValues(a.time, b.time);
    }
}
