/*
 * Keeps a clock text and date/time patterns in step with the system time, time zone and 12/24-hour
 * setting, and pushes changes to registered time listeners. A broadcast receiver for tick, time
 * and zone changes, plus a content observer on the 12/24 setting, both run on a main-looper
 * handler and end in notifyListeners. The observer first rebuilds the patterns. notifyListeners
 * does nothing until start() sets started. The constructor registers the receiver and observer,
 * computes the first text and joins the controller's lifecycle callbacks; stop() unregisters both,
 * and start() registers them again.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;

import dralalio.launcher.model.HomeActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ClockTextProvider implements Disposable, DeviceInfo {

	public static final Companion Companion = new Companion(null);
	/**
	 * Refreshed only by the constructor and notifyListeners, so it can lag behind the real time
	 * while stopped.
	 */
	public CharSequence currentText;
	/**
	 * addTimeListener keeps this free of duplicates.
	 */
	public final ArrayList<DeviceInfo.TimeListener> listeners;
	/**
	 * Replaced by updateTimeZone and moved to the current instant by notifyListeners; the format
	 * methods read it as is.
	 */
	public Calendar calendar;
	public final Context context;
	/**
	 * Offset of the zone at the moment updateTimeZone ran, including any daylight saving in force
	 * then; ticks do not recompute it.
	 */
	public int offsetMillis;
	/**
	 * Built from timePattern and used by formatDateRelative, and therefore by currentText.
	 */
	public String compactPattern;
	public String datePattern;
	/**
	 * One flag covers both the broadcast receiver and the 12/24 content observer, so stop()
	 * unregisters them together.
	 */
	public boolean receiverRegistered;
	public String timePattern;
	public final Handler handler;
	/**
	 * When non-null, currentText shows this hour at minute 0 instead of the real time.
	 */
	public Integer hourOverride;
	public ContentObserver settingsObserver;
	/**
	 * Gate for notifyListeners; broadcasts and setting changes are ignored while it is false.
	 */
	public boolean started;
	public boolean is24Hour;
	public final BroadcastReceiver timeReceiver;

	public ClockTextProvider(Context context, HomeActivityController controller) {
		this.context = context;
		this.listeners = new ArrayList();

		handler = new Handler(Looper.getMainLooper());
		settingsObserver = new TimeFormatObserver(handler);
		timeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intrinsics.areEqual(Intent.ACTION_TIMEZONE_CHANGED, intent.getAction())) {
					// Only a zone change carries this extra; if it is absent the value is null and
					// the device default zone is used.
					String stringExtra = intent.getStringExtra("time-zone");
					updateTimeZone(stringExtra);
				}
				// Every received action, including the per-minute tick, refreshes the text and
				// notifies listeners.
				notifyListeners();
			}
		};
		// Order matters: computeCurrentText reads calendar and compactPattern, so both must be set
		// before it runs.
		updateTimeZone(null);
		updatePatterns();
		registerReceiver();
		currentText = computeCurrentText();

		HomeActivityLifecycleCallbacks lifecycleCallbacks = controller.lifecycleCallbacks;
		// The contains check keeps this instance registered only once.
		if (!lifecycleCallbacks.listeners.contains(this)) {
			lifecycleCallbacks.listeners.add(this);
		}

		// registerReceiver has just set the flag, so this branch always adds the 12/24 observer
		// during construction.
		if (receiverRegistered) {
			ContentResolver contentResolver = context.getContentResolver();
			Uri contentUri = Settings.System.getUriFor(Settings.System.TIME_12_24);
			contentResolver.registerContentObserver(contentUri, true, settingsObserver);
		}
	}

	/**
	 * Formats the given instant with the date pattern, not as a duration.
	 */
	@Override
	public CharSequence formatElapsed(long time) {
		String pattern = datePattern;
		return DateFormat.format(pattern, time);
	}

	public void updatePatterns() {
		Locale defaultLocale = Locale.getDefault();
		boolean is24Hour = DateFormat.is24HourFormat(context);
		this.is24Hour = is24Hour;
		// For a locale whose best pattern for "h:mm" is "h:mm a", compactPattern becomes "h:mm"
		// while timePattern keeps the marker.
		String pattern = is24Hour ? "HH:mm" : "h:mm";
		pattern = DateFormat.getBestDateTimePattern(defaultLocale, pattern);
		timePattern = pattern;
		// The compact pattern is the time pattern without the AM/PM marker and spaces.
		pattern = StringsKt.replace(pattern, "a", "", false);
		compactPattern = StringsKt.replace(pattern, " ", "", false);

		// Weekday, month and day, ordered the way the locale prefers.
		pattern = DateFormat.getBestDateTimePattern(defaultLocale, "EEE, MMMd");
		datePattern = pattern;
	}

	public final void updateTimeZone(String timezone) {
		// A null ID falls back to the device default zone.
		TimeZone timeZone = (timezone != null) ? TimeZone.getTimeZone(timezone) : TimeZone.getDefault();
		calendar = Calendar.getInstance(timeZone);
		offsetMillis = timeZone.getOffset(System.currentTimeMillis());
	}

	@Override
	public void stop() {
		if (receiverRegistered) {
			context.unregisterReceiver(timeReceiver);
			context.getContentResolver().unregisterContentObserver(settingsObserver);
			receiverRegistered = false;
		}
		// Clearing started makes later callbacks no-ops until start() runs again.
		if (started) {
			started = false;
		}
	}

	@Override
	public CharSequence formatCurrentDate() {
		Calendar calendar = this.calendar;
		String pattern = datePattern;
		// Uses the shared calendar, whose time was last set by notifyListeners or by
		// updateTimeZone.
		return DateFormat.format(pattern, calendar);
	}

	// Uses the fixed hour when one is set, else the provider's calendar.
	public final CharSequence computeCurrentText() {
		Calendar calendar = null;
		// The override calendar comes from Calendar.getInstance(), so it uses the default zone
		// rather than the provider's zone. With Calendar field 11 (HOUR_OF_DAY) and 12 (MINUTE),
		// an override of 9 gives 9:00 today.
		Calendar lhs = (hourOverride != null) ? Calendar.getInstance() : null;
		if (lhs != null) {
			calendar = lhs;
			calendar.set(11, hourOverride);
			calendar.set(12, 0);
		}
		if (calendar == null) {
			calendar = this.calendar;
		}
		return formatDateRelative(calendar);
	}

	public final void registerReceiver() {
		if (!receiverRegistered) {
			receiverRegistered = true;

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			// Broadcasts are delivered on the handler, which runs on the main looper.
			context.registerReceiver(timeReceiver, intentFilter, null, handler);

			// Refreshes the zone in case it changed while the receiver was unregistered.
			updateTimeZone(null);
		}
	}

	@Override
	public CharSequence formatDate(Calendar calendar) {
		String pattern = datePattern;
		return DateFormat.format(pattern, calendar);
	}

	@Override
	public CharSequence getCurrentText() {
		return currentText;
	}

	@Override
	public void addTimeListener(DeviceInfo.TimeListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	@Override
	public void start() {
		// This must run before registerReceiver sets the flag. After a stop() it re-adds the
		// observer and reloads patterns in case the 12/24 setting changed meanwhile.
		if (!receiverRegistered) {
			context.getContentResolver().registerContentObserver(
					Settings.System.getUriFor(Settings.System.TIME_12_24), true, settingsObserver);
			updatePatterns();
		}
		registerReceiver();
		if (!started) {
			started = true;
			// The first start pushes an immediate refresh instead of waiting for the next tick.
			notifyListeners();
		}
	}

	// Switches between the current time and a fixed hour picked from the SDK level.
	@Override
	public void toggleHourOverride() {
		// A set override is cleared; otherwise the hour follows the highest SDK flag that is true.
		// For example, with isAtLeastR true and isAtLeastS false, the text shows 11:00.
		hourOverride = (hourOverride != null) ? null :
				SdkLevel.isAtLeastS ? 12 :
						SdkLevel.isAtLeastR ? 11 :
								SdkLevel.isAtLeastQ ? 10 :
										SdkLevel.isAtLeastP ? 9 :
												(SdkLevel.isAtLeastO || SdkLevel.isAtLeastOMr1) ? 8 :
														(SdkLevel.isAtLeastN || SdkLevel.isAtLeastNMr1) ? 7 :
																SdkLevel.isAtLeastM ? 6 : 5;
		// The new text appears only if the provider is started.
		notifyListeners();
	}

	@Override
	public int getOffsetMillis() {
		return offsetMillis;
	}

	@Override
	public CharSequence formatTime(long time) {
		String pattern = timePattern;
		return DateFormat.format(pattern, time);
	}

	@Override
	public CharSequence formatDateRelative(Calendar calendar) {
		String pattern = compactPattern;
		return DateFormat.format(pattern, calendar);
	}

	@Override
	public void removeTimeListener(DeviceInfo.TimeListener listener) {
		// Removing a listener that was never added leaves the list unchanged.
		listeners.remove(listener);
	}

	public final void notifyListeners() {
		if (!started) {
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		Calendar calendar = this.calendar;
		// The calendar is moved to now first, so the text and every listener use the same instant.
		calendar.setTimeInMillis(currentTimeMillis);
		currentText = computeCurrentText();
		for (DeviceInfo.TimeListener listener : listeners) {
			listener.onTimeChanged(currentTimeMillis);
		}
	}

	/**
	 * Holds no members; only the constructor exists.
	 */
	public static final class Companion {
		public Companion(DefaultConstructorMarker defaults) {
		}
	}

	public final class TimeFormatObserver extends ContentObserver {

		public TimeFormatObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Both onChange overloads rebuild the patterns before notifying, so listeners see the
			// new 12/24 format.
			updatePatterns();
			notifyListeners();
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			updatePatterns();
			notifyListeners();
		}

	}
}
