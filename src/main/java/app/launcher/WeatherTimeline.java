/*
 * Merges a forecast's current conditions and hourly points into one time-ordered list, and answers
 * questions about upcoming weather from it. findBracket locates the hourly points around a time,
 * and interpolateAt blends those two points into a synthetic point. getConditionIntervals splits
 * the next 30 minutes into rain and dry spans from the minutely data, or makes one span from the
 * hourly data, and gives each span an icon and a temperature. getNextChange takes the first span
 * and returns the earliest of its end, the next hourly point, an icon midpoint or a temperature
 * rounding boundary. The apparent flag selects which temperature field these methods read.
 */
package app.launcher;

import dralalio.launcher.R;
import dralalio.launcher.backend.model.common.CurrentWeatherDataPoint;
import dralalio.launcher.backend.model.common.DailyWeatherDataPoint;
import dralalio.launcher.backend.model.common.HourlyWeatherDataPoint;
import dralalio.launcher.backend.model.common.MinutelyWeatherDataPoint;
import dralalio.launcher.backend.model.common.WeatherCondition;
import dralalio.launcher.backend.model.common.WeatherForecast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

/**
 * Timeline of the current conditions and the hourly forecast, used to find upcoming
 * weather changes.
 */
public final class WeatherTimeline {
    public static final Companion Companion = new Companion(null);
    /**
     * Source data: current conditions seed the merged list and the bracket cut-off, minutely
     * points drive the rain partitions, and daily points are a fallback for choosing an icon
     * category.
     */
    public final WeatherForecast forecast;
    public final long timestamp;
    /**
     * When true the raw temperature field is read, otherwise getDisplayTemperature().
     * getNextChange and getConditionIntervals use the same choice, so an interval temperature and
     * the next-hour temperature are compared like with like.
     */
    public boolean apparent;
    /**
     * Current conditions plus every hourly point, ascending by timeMillis. findBracket relies on
     * this order to stop at the first later point.
     */
    public final ArrayList<HourlyWeatherDataPoint> hourly;

    /** Within this window, we consider the rain/no-rain condition to persist instead of transition */
    private static final long SHORT_CONDITION = 180_000L;

    /**
     * One hour in milliseconds, used for the bracket cut-off and for the look-around window when
     * choosing a rain icon.
     */
    static final long MS_PER_HOUR = 3600000L;

    /**
     * Create a new timeline for the given forecast.
     */
    public WeatherTimeline(WeatherForecast forecast, long timestamp, boolean apparent) {
        this.forecast = forecast;
        this.timestamp = timestamp;
        this.apparent = apparent;

        // Combine the current conditions and the hourly forecast into one list sorted by time
        int size = forecast.hourly.size() + 1;
        // Sized for each hourly point plus the one synthesised from the current conditions.
        ArrayList<HourlyWeatherDataPoint> fusion = new ArrayList<>(size);
        {
            // Add current as well (use the precipitation of the first hourly point)
            HourlyWeatherDataPoint firstHourly = CollectionsKt.firstOrNull(forecast.hourly);
            // Current conditions carry no precipitation probability, so the first hourly value is
            // borrowed; with no hourly points it is 0.
            float rain = firstHourly == null ? 0f : firstHourly.precipitationProbability;
            CurrentWeatherDataPoint current = forecast.current;
            long effectiveTimestamp = current.time;
            HourlyWeatherDataPoint hourly = new HourlyWeatherDataPoint(effectiveTimestamp,
                    current.temperature,
                    current.apparentTemperature,
                    rain,
                    current.conditions
            );
            // Added ahead of the hourly points; the sort below moves it to its place by time.
            fusion.add(hourly);
        }

        fusion.addAll(forecast.hourly);

        if (fusion.size() > 1) {
            // A single element is already ordered, so the sort is skipped when the forecast has no
            // hourly points.
            CollectionsKt.sortWith(fusion, new HourlyTimeComparator<>());
        }
        hourly = fusion;
    }

    /**
     * Returns the time at which the displayed weather should next be re-evaluated, together with
     * the formatted temperature and the icon of the current interval, or null when no interval can
     * be built. The time is the minimum over several candidates; if no hourly point follows after,
     * it stays Long.MAX_VALUE.
     */
    public final ConditionResult getNextChange(long after) {
        List<ConditionInterval> conditionIntervals = getConditionIntervals(after, true);
        if (conditionIntervals.isEmpty()) {
            return null;
        }

        ConditionInterval condition = CollectionsKt.first(conditionIntervals);

        // Every interval list from getConditionIntervals starts at the requested time and ends
        // later, so this throws only if that contract is broken.
        if (!(condition.startTime == after && condition.endTime > after)) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        Pair<HourlyWeatherDataPoint,HourlyWeatherDataPoint> bracket = findBracket(after);

        HourlyWeatherDataPoint after_hourly = bracket.getSecond();
        long nextChange = Long.MAX_VALUE;
        if (after_hourly != null) {
            // Re-evaluate no later than the interval end or the next hourly point, whichever comes
            // first.
            nextChange = RangesKt.coerceAtMost(condition.endTime, after_hourly.timeMillis);

            // If the hour condition is different, the midpoint between the surrounding
            // hourly points is a point of interest
            int icon = condition.icon;
            WeatherCondition hourCondition = after_hourly.getCondition();
            // A missing hourly condition counts as a change of icon.
            if (hourCondition == null || icon != WeatherLocationController.Companion.getIcon(hourCondition)) {
                HourlyWeatherDataPoint prevHourly = bracket.getFirst();

                if (prevHourly != null) {
                    // Example: bracketing points at 0 and 3600000 give a midpoint of 1800000,
                    // which is used only if it still lies after the requested time.
                    long midpoint = (prevHourly.timeMillis +
                            after_hourly.timeMillis) / 2;
                    if (midpoint > after) {
                        nextChange = RangesKt.coerceAtMost(midpoint, nextChange);
                    }
                }
            }

            // See if there's a temperature change
            long then = condition.startTime;

            float intervalTemp = condition.temperature;
            float nextTemp = apparent ? after_hourly.temperature : after_hourly.getDisplayTemperature();

            float roundedTemp = Rounding.round(nextTemp);
            float targetTemp = Rounding.round(intervalTemp);
            if (roundedTemp != targetTemp) {
                // There is a temperature boundary in this interval; find it
                float boundaryTemp = targetTemp + (intervalTemp > nextTemp ? -0.501f : 0.5f);
                long temperatureChange = interpolate(then, after_hourly.timeMillis,
                        intervalTemp, nextTemp, boundaryTemp);
                nextChange = RangesKt.coerceAtMost(temperatureChange, nextChange);
            }
        }

        return new ConditionResult(nextChange,
                WeatherLocationController.Companion.formatTemperature(condition.temperature),
                condition.icon
        );
    }

    /**
     * Inverse of linear interpolation: it maps target back onto the time axis. Example: startTime
     * 0, endTime 1000, start 10, end 20 and target 15 give 500. A target outside start..end gives
     * a time outside the interval, and the cast truncates the fractional part.
     */
    private long interpolate(long startTime, long endTime, float start, float end, float target) {
        // Reverse interpolation: given a value going from start to end between startTime and
        // endTime, find the time at which the target value is reached
        float range = end - start;
        if (range == 0.0f) {
            throw new IllegalArgumentException("Can't reverse interpolate with domain size of 0");
        }

        return (long) ((endTime - startTime) * ((target - start) / range) + startTime);
    }

    /**
     * Builds a point for time from its bracket. With only an earlier point it returns that point.
     * With only a later point, or with two points at the same time, it returns the later one. With
     * neither it returns null.
     */
    public final HourlyWeatherDataPoint interpolateAt(long time) {
        Pair<HourlyWeatherDataPoint, HourlyWeatherDataPoint> bracket = findBracket(time);
        HourlyWeatherDataPoint before = bracket.getFirst();
        HourlyWeatherDataPoint after = bracket.getSecond();

        if (before != null) {
            if (after == null) {
                return before;
            }
            long beforeTime = before.timeMillis;
            long afterTime = after.timeMillis;
            if (beforeTime != afterTime) {
                // findBracket returns the points in list order, so before should be the earlier
                // one; a failure here means the hourly list is out of order.
                if (!(beforeTime < afterTime)) {
                    throw new IllegalArgumentException((beforeTime + " > " + afterTime).toString());
                }

                // findBracket gives before.timeMillis <= time < after.timeMillis, so this check
                // holds for its results.
                boolean nowInBetween = beforeTime <= time && time <= afterTime;
                if (!nowInBetween) {
                    throw new IllegalArgumentException(("now (" + time +
                            ") not in between " + beforeTime + " and " + afterTime).toString());
                }

                // Interpolation now
                long domainSize = afterTime - beforeTime;
                if (domainSize == 0) {
                    throw new IllegalArgumentException("Can't reverse interpolate with domain size of 0");
                }
                // Example: before at 0, after at 3600000 and time 900000 give a fraction of 0.25.
                float fraction = (float) (time - beforeTime) / domainSize;

                float temperature = Interpolation.interpolate(after.temperature,
                        before.temperature, fraction, before.temperature);
                float temperatureApparent = Interpolation.interpolate(after.apparentTemperature,
                        before.apparentTemperature, fraction, before.apparentTemperature);

                // Conditions: Just pick nearer condition
                List<WeatherCondition> conditions = Collections.singletonList(fraction < 0.5f ?
                        before.getCondition() : after.getCondition());
                float precipitation = Interpolation.interpolate(after.precipitationProbability,
                        before.precipitationProbability, fraction, before.precipitationProbability);

                return new HourlyWeatherDataPoint(time / 1000, temperature, temperatureApparent,
                        precipitation, conditions);
            }
        }

        return after;
    }

    /**
     * Returns the intervals within the next 30 minutes in which the weather condition stays
     * the same. If {@code firstOnly} is true then return at most one interval.
     * A rain/no-rain change that lasts less than {@link #SHORT_CONDITION} is ignored.
     */
    public final List<ConditionInterval> getConditionIntervals(long now, boolean firstOnly) {
        // 30 minutes is 1800000 ms past now; every interval ends by this time.
        final long windowEnd = now + 30 * 60 * 1000; // within the next 30 minutes

        if (hourly.isEmpty()) {
            return CollectionsKt.emptyList();
        }

        // Sorted by time so that the scan below can stop at the first point past the window.
        Collection<MinutelyWeatherDataPoint> minutely =
                CollectionsKt.sortedWith(forecast.minutely, new MinutelyTimeComparator<>());
        List<TimeRange> minutelyIntervals;
        if (!minutely.isEmpty()) {
            List<TimeRange> partitions = new ArrayList<>(3);

            Iterator<MinutelyWeatherDataPoint> iterator = minutely.iterator();
            // beforeTime is the start of the open partition. lastChange equals beforeTime when no
            // flip is pending; otherwise it holds the time of the first point in the new rain
            // state.
            long beforeTime = now;
            long lastChange = beforeTime;
            // Rain state of the open partition, taken from the first minutely point inside the
            // window; it stays null until such a point is seen.
            Boolean wasRain = null;
            // Highest intensity seen since the last reset. It becomes the partition's rainChance
            // only for rainy partitions.
            float maxPrecipitation = 0f;
            while (true) {
                if (iterator.hasNext()) {
                    MinutelyWeatherDataPoint m = iterator.next();
                    long time = m.timeMillis;
                    // Points at or before now are in the past and are skipped.
                    if (time <= now) {
                        continue;
                    }
                    if (time <= windowEnd) {
                        float precipitation = m.precipitationIntensity;
                        // An intensity above 0.1 counts as rain.
                        boolean isRain = precipitation > 0.1f;
                        maxPrecipitation = RangesKt.coerceAtLeast(maxPrecipitation, precipitation);
                        if (wasRain == null) {
                            wasRain = isRain;
                        }

                        // The state flipped. If a flip is already pending, it is confirmed only
                        // after it has lasted SHORT_CONDITION; otherwise this point starts a
                        // pending flip. Example with now 0: dry at 60000, rain at 120000
                        // (pending), rain at 240000 (only 120000 ms, still pending), then rain at
                        // 360000 closes the dry partition [0, 120000] with rainChance 0. By
                        // contrast, dry again at 180000 would cancel the pending flip.
                        if (!Intrinsics.areEqual(wasRain, isRain)) {
                            if (lastChange > beforeTime) {
                                if (time >= lastChange + SHORT_CONDITION) {
                                    // The change lasted long enough: close the current partition
                                    TimeRange partition = new TimeRange(beforeTime, lastChange,
                                            !isRain ? maxPrecipitation : 0f);
                                    partitions.add(partition);
                                    if (firstOnly) {
                                        // With firstOnly, the first closed partition is the only
                                        // one produced and no trailing partition is added.
                                        break;
                                    }
                                    if (!isRain) {
                                        // A new dry partition restarts the maximum; a new rainy
                                        // one keeps the maximum already reached.
                                        maxPrecipitation = 0f;
                                    }
                                    wasRain = isRain;
                                    // lastChange now equals beforeTime again, so no flip is
                                    // pending.
                                    beforeTime = lastChange;
                                }
                            } else {
                                lastChange = time;
                            }
                        } else if (lastChange > beforeTime) {
                            // Condition switched back before the SHORT_CONDITION threshold; ignore
                            lastChange = beforeTime;
                        }
                        // A point inside the window has been handled in full; go on to the next
                        // one.
                        continue;
                    }
                }

                // Reached when the points run out or a point lies past windowEnd. The trailing
                // partition runs to windowEnd, and a dry or never-set state reports 0 rain.
                if (!(Intrinsics.areEqual(wasRain, Boolean.TRUE))) {
                    if (!(Intrinsics.areEqual(wasRain, Boolean.FALSE) || wasRain == null)) {
                        throw new NoWhenBranchMatchedException();
                    }

                    maxPrecipitation = 0f;
                }
                TimeRange partition = new TimeRange(beforeTime, windowEnd, maxPrecipitation);
                partitions.add(partition);
                break;
            }
            minutelyIntervals = partitions;
        } else {
            minutelyIntervals = CollectionsKt.emptyList();
        }

        // Empty only when there are no minutely points at all; any non-empty minutely list yields
        // at least one partition, even if every point is past.
        if (minutelyIntervals.isEmpty()) {
            // No minutely partitions; use the hourly forecast at this point in time
            HourlyWeatherDataPoint point = interpolateAt(now);
            if (point == null) {
                return CollectionsKt.emptyList();
            }
            WeatherCondition condition = point.getCondition();
            Integer icon;
            if (condition == null) {
                icon = null;
            } else {
                icon = WeatherLocationController.Companion.getIcon(condition);
            }
            // Without a condition there is no icon, and no interval is returned without an icon.
            if (icon == null) {
                return CollectionsKt.emptyList();
            }
            float temp = apparent ? point.temperature : point.getDisplayTemperature();
            // The hourly fallback yields one 30-minute interval with no rain flag and zero
            // precipitation.
            return Collections.singletonList(new ConditionInterval(icon, temp, 0f, false, now,
                    windowEnd));
        }

        ArrayList<ConditionInterval> result = new ArrayList<>(
                firstOnly ? 1 : minutelyIntervals.size());
        for (TimeRange r : minutelyIntervals) {
            // Each partition takes its condition and temperature from the hourly data at its
            // start; a null point or a null condition drops the partition.
            HourlyWeatherDataPoint interpolatedPoint = interpolateAt(r.start);
            WeatherCondition c = interpolatedPoint == null ? null :
                    interpolatedPoint.getCondition();

            ConditionInterval interval = null;
            if (c != null) {
                // isCloudy is true for any category other than 1, and isRainy for any partition
                // with a non-zero rainChance.
                boolean isCloudy = WeatherLocationController.Companion.toCategory(c) != 1;
                boolean isRainy = !(r.rainChance == 0.0f);
                int icon;
                // When the condition and the minutely rain state agree, the condition's own icon
                // is used. Otherwise a category is derived here and mapped to an icon below.
                if (isCloudy == isRainy) {
                    icon = WeatherLocationController.Companion.getIcon(c);
                } else {
                    // For a dry partition whose condition is not category 1, the category simply
                    // stays 1.
                    int category = 1;
                    if (isRainy) {
                        // Look at the hourly points from an hour before to four hours after
                        // the interval
                        long aroundStart = r.start - 1 * MS_PER_HOUR;
                        // The window runs from one hour before the partition start to four hours
                        // after its end.
                        long aroundEnd = r.end + 4 * MS_PER_HOUR;
                        LongRange aroundRange = new LongRange(aroundStart,
                                aroundEnd);

                        Iterator<HourlyWeatherDataPoint> hit = hourly.iterator();
                        iterate: while (hit.hasNext()) {
                            HourlyWeatherDataPoint hourly = hit.next();
                            // Points outside the window are skipped.
                            if ((!(aroundRange.getFirst() <= hourly.time && hourly.time <= aroundRange.getLast()))) {
                                continue iterate;
                            }
                            WeatherCondition condition = hourly.getCondition();
                            if (condition == null) {
                                continue iterate;
                            }

                            category = WeatherLocationController.Companion.toCategory(condition);
                            if (category != 1) {
                                // The first point in the window with a category other than 1
                                // decides. If no point has one, the category stays 1.
                                break;
                            }
                        }
                        if (category == 1) {
                            // Also consider the daily forecast of the day the interval starts in
                            DailyWeatherDataPoint closest = null;
                            for (DailyWeatherDataPoint day : forecast.daily) {
                                long diff = r.start - day.timeMillis;
                                // Takes the first daily point starting up to 24 hours before the
                                // partition start. Example: a day at 0 matches a start of 86400000
                                // but not one of 86400001.
                                if ((0L <= diff) && (diff < 24 * MS_PER_HOUR + 1)) {
                                    closest = day;
                                    break;
                                }
                            }
                            if (closest != null) {
                                WeatherCondition condition = closest.getCondition();
                                if (condition != null) {
                                    category = WeatherLocationController.Companion.toCategory(condition);
                                }
                            }
                        }

                        if (category == 1) {
                            // There is no real match of a rain category, so just consider
                            // what the temperature category is, and use that as a proxy
                            // for the rain icon
                            float temperature = interpolatedPoint.temperature;
                            // Example: 3.0 gives category 2, -1.0 gives 3, and 1.0 gives 4.
                            if (temperature > 2.4f) {
                                category = 2;
                            } else if (temperature < -0.19999999f) {
                                category = 3;
                            } else {
                                category = 4;
                            }
                        }
                        // Each rainy path above ends with a category other than 1, so this never
                        // throws for those paths.
                        if (!(category != 1)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    }

                    // Only indices 0 to 4 map to a drawable; any other index throws.
                    switch (IconMapper.toIconIndex(category)) {
                        case 0:
                            icon = R.drawable.ic_weather_cloudy;
                            break;
                        case 1:
                            icon = R.drawable.ic_weather_rain_light;
                            break;
                        case 2:
                            icon = R.drawable.ic_weather_snow;
                            break;
                        case 3:
                            icon = R.drawable.ic_weather_sleet;
                            break;
                        case 4:
                            icon = R.drawable.ic_weather_thunderstorm;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }

                float temp = apparent ? interpolatedPoint.temperature :
                        interpolatedPoint.getDisplayTemperature();

                // Rainy partitions report a precipitation probability of at least 0.5 and dry ones
                // at most 0.5, so the value agrees with the rain flag. Example: 0.2 becomes 0.5
                // when rainy and stays 0.2 when dry.
                interval = new ConditionInterval(
                        icon, temp, isRainy ?
                        RangesKt.coerceAtLeast(interpolatedPoint.precipitationProbability, 0.5f) :
                        RangesKt.coerceAtMost(interpolatedPoint.precipitationProbability, 0.5f),
                        isRainy,
                        r.start,
                        r.end
                );
            }

            if (interval != null) {
                result.add(interval);
                if (firstOnly) {
                    // With firstOnly, the first partition that yields an interval is returned at
                    // once.
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Returns the last hourly point at or before time and the first point after it; either may be
     * null. Example with points at t0 < t1: a time between them gives (t0, t1), time t1 gives (t1,
     * null), and a time before t0 gives (null, t0).
     */
    public final Pair<HourlyWeatherDataPoint,HourlyWeatherDataPoint> findBracket(long time) {
        // A time more than 12 hours past the current conditions' timeMillis gets no bracket at
        // all.
        if (time > forecast.current.timeMillis + 12 * 60 * 60 * 1000) {
            // Nothing to bracket more than 12 hours after the current conditions
            return new Pair<>(null, null);
        }
        if (hourly.isEmpty()) {
            return new Pair<>(null, null);
        }
        // Beyond an hour after the last hourly point nothing is bracketed; within that hour the
        // loop below falls through to (last, null).
        if (time > CollectionsKt.last(this.hourly).timeMillis + MS_PER_HOUR) {
            return new Pair<>(null, null);
        }

        HourlyWeatherDataPoint prev = null;
        for (HourlyWeatherDataPoint hourly : this.hourly) {
            // The test is strictly later, so a point exactly at time becomes prev.
            if (hourly.timeMillis > time) {
                return new Pair<>(prev, hourly);
            }

            prev = hourly;
        }
        // Reached when time lies within an hour after the last point: the last point is returned
        // as before with no after.
        return new Pair<>(CollectionsKt.last(this.hourly), null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }
}
