/*
 * A source of formatted dates, times and elapsed durations, with an offset in milliseconds and an
 * override for the hour format. Listeners added here are told the new time when it changes.
 */
package app.launcher;

import java.util.Calendar;

public interface DeviceInfo {
   void addTimeListener(TimeListener listener);

   CharSequence formatDate(Calendar calendar);

   CharSequence formatDateRelative(Calendar calendar);

   CharSequence formatElapsed(long millis);

   CharSequence getCurrentText();

   CharSequence formatTime(long millis);

   CharSequence formatCurrentDate();

   int getOffsetMillis();

   void toggleHourOverride();

   void removeTimeListener(TimeListener listener);

   interface TimeListener {
      /**
       * Receives the new time as a long value.
       */
      void onTimeChanged(long time);
   }
}
