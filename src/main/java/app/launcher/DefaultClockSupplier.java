package app.launcher;

/**
 * Supplies the current time from the shared ClockProvider clock.
 */
public final class DefaultClockSupplier implements ResultFactory {
   public static final ResultFactory INSTANCE = new DefaultClockSupplier();

   @Override
   public final Object get() {
      // The key is read here but its value is not used.
      TypedKey<Long> key = ClockKeys.CLOCK_KEY;
      return ClockProvider.INSTANCE.getClock().now();
   }
}
