/*
 * Shared factory whose create returns the current time from TimeSource's clock provider, fetched
 * again on each call.
 */
package app.launcher;

public final class TimeFactory implements ResultFactory {
    public static final ResultFactory $resolvedResult = new TimeFactory();

    @Override
    public final Object create() {
        Flag<Long> longFlag = FlagHolder.longFlag;
        return TimeSource.INSTANCE.clockProvider.get().now();
    }
}
