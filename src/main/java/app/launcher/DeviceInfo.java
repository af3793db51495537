package app.launcher;

import java.util.Calendar;

/**
 * Date and time formatting, plus listeners told when the time changes.
 */
public interface DeviceInfo {
   void addTimeListener(TimeListener listener);

   CharSequence formatDate(Calendar calendar);

   CharSequence formatDateRelative(Calendar calendar);

   CharSequence formatElapsed(long millis);

   CharSequence formatNow();

   CharSequence formatTime(long millis);

   CharSequence formatToday();

   int getFormatMode();

   void refresh();

   void removeTimeListener(TimeListener listener);

   /**
    * Receives the new time value.
    */
   interface TimeListener {
      void onTimeChanged(long time);
   }
}
