/*
 * Orders hourly weather points by ascending timeMillis, so that lists of them can be sorted into
 * time order before they are searched.
 */
package app.launcher;

import dralalio.launcher.backend.model.common.HourlyWeatherDataPoint;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class HourlyTimeComparator<T> implements Comparator<HourlyWeatherDataPoint> {

    @Override
    public final int compare(HourlyWeatherDataPoint a, HourlyWeatherDataPoint b) {
        return ComparisonsKt.compareValues(a.timeMillis, b.timeMillis);
    }
}
