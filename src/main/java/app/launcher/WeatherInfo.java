package app.launcher;

/** The weather part of the at-a-glance snapshot; {@link ConditionResult} is the one kind. */
public interface WeatherInfo {
}
