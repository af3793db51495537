/*
 * Gathers static helpers used across the app: error reporting and logging, resource dimensions,
 * theme and configuration checks, screen bounds, content-provider queries, calendar and address
 * formatting, launcher detection, list copies and bit walks. Every report form forwards to
 * ErrorReporter.report and every log form to AppLogger.log; they differ only in which message they
 * pass. Apart from appContext the class holds no state, and formatDuration is an instance method
 * reached through INSTANCE.
 */
package app.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.location.Address;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * Small helpers shared by the whole app: error reporting, dimensions, themes, locale, content
 * queries and flag bits. Kotlin code reaches the instance helpers through INSTANCE.
 */
public final class CommonUtils {
    /**
     * The only instance; the private constructor keeps others from being made.
     */
    public static final CommonUtils INSTANCE = new CommonUtils();

    /** The styleable of MaxLinearLayout: its maximum height and width. */
    public static final int[] sizeLimitAttrs = new int[]{R.attr.setMaxHeight, R.attr.setMaxWidth};

    /** The application context, once the app has started. */
    public static volatile Context appContext;

    private CommonUtils() {
    }

    // Error reporting: every form ends in ErrorReporter, which records the error.

    public static void reportError(Throwable error) {
        ErrorReporter.report(error, null);
    }

    public static void reportError(Throwable error, String message) {
        ErrorReporter.report(error, message);
    }

    // The int is the default-argument mask of the message
    public static void reportError(Throwable error, String message, int defaults) {
        // Bit 2 marks the message as left to its default. A mask of 2 therefore reports null
        // whatever message holds, while 0 passes the message on.
        ErrorReporter.report(error, (defaults & 2) != 0 ? null : message);
    }

    public static void reportException(Throwable error) {
        ErrorReporter.report(error, null);
    }

    public static void report(Throwable error) {
        ErrorReporter.report(error, null);
    }

    // Logging only: the error is written to the log with its stack trace, not reported.

    public static void logException(Throwable error) {
        // Mask 0 with a null message logs "message: null".
        logException(error, null, 0);
    }

    public static void logException(Throwable error, String message, int defaults) {
        // Bit 2 of defaults drops the message here, as in reportError.
        AppLogger.log("logException: message: " + ((defaults & 2) != 0 ? null : message) + " cause: " + error
                + "\nstackTrace: " + stackTraceOf(error));
    }

    public static void logError(Throwable error, String message, int defaults) {
        logException(error, message, defaults);
    }

    public static void logError(Throwable error, Context context, String message, int defaults) {
        logException(error, message, defaults);
    }

    private static String stackTraceOf(Throwable error) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : error.getStackTrace()) {
            // A newline goes between frames only, so the text has no leading or trailing line
            // break.
            if (builder.length() > 0) builder.append('\n');
            builder.append(element);
        }
        return builder.toString();
    }

    // Dimensions

    public static float getDimension(Context context, int resId) {
        // These differ in rounding. For 10.6 px, getDimension gives 10.6, getDimensionPixelSize 11
        // and getDimensionPixelOffset 10. readDimension matches getDimensionPixelSize, and
        // dimenToPixels matches getDimenPixels.
        return context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int readDimension(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimenPixels(Context context, int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }

    public static int dimenToPixels(Context context, int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }

    // Theme and configuration

    public static boolean resolveAttrBoolean(Context context, int attr) {
        TypedValue value = new TypedValue();
        // An attribute the theme doesn't resolve gives false; a resolved one is true when its data
        // is nonzero.
        return context.getTheme().resolveAttribute(attr, value, true) && value.data != 0;
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600 dp is the usual tablet threshold, and the value follows the
        // context's configuration.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True when the activity runs in night mode (a dark navigation bar then stays dark). Needs an
     * activity context, since the application's configuration does not follow the activity.
     */
    public static boolean isAnimationDisabled(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Sets the locale of the resources and the process default, unless it is already in use. */
    public static void setLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // Only the first locale of the list is compared, so a matching first locale skips the
        // update even if the others differ.
        Locale current = configuration.getLocales().get(0);
        if (!locale.equals(current)) {
            // The process default changes too, so Locale.getDefault and formatting elsewhere
            // follow the same locale.
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** The view's bounds on screen. */
    public static Rect getViewBounds(View view) {
        int[] location = new int[2];
        // Before layout the width and height are 0, giving an empty rectangle at the view's
        // position.
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    // Content

    /**
     * Runs action on the cursor of the query and closes it. A query that fails for lack of
     * permission or a database error runs nothing.
     */
    public static void queryCursor(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                   String sortOrder, Function1<? super Cursor, ?> action) {
        Cursor cursor;
        try {
            // Selection arguments are null, so the selection must carry its values inline.
            cursor = resolver.query(uri, projection, selection, null, sortOrder);
        } catch (SQLiteException | SecurityException e) {
            // Other exceptions from the query reach the caller.
            return;
        }
        // A null cursor also runs nothing.
        if (cursor == null) return;
        try {
            action.invoke(cursor);
        } finally {
            // The cursor is closed even when action throws, so action must not keep it.
            cursor.close();
        }
    }

    public static void query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                             String sortOrder, Function1<? super Cursor, ?> action) {
        queryCursor(resolver, uri, projection, selection, sortOrder, action);
    }

    /** Julian day number of the calendar's date, as CalendarContract's startDay/endDay use. */
    public static int getJulianDay(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Integer division truncates towards zero. shift is -1 for January and February, whose
        // (month - 14) is -13 or -12, and 0 otherwise, so those months count at the end of the
        // previous year.
        int shift = (month - 14) / 12;
        int yearDays = (year + 4800 + shift) * 1461 / 4;
        return (month - 2 - shift * 12) * 367 / 12 + yearDays - (year + 4900 + shift) / 100 * 3 / 4 + day - 32075;
    }

    /** A short name of the place: the most specific area name the address has. */
    public static String formatAddress(Address address) {
        // The first non-null name in this order wins, so a locality beats a sub-locality; an empty
        // string counts as a name.
        String[] names = {address.getLocality(), address.getSubLocality(), address.getFeatureName(),
                address.getThoroughfare(), address.getSubAdminArea(), address.getAdminArea()};
        for (String name : names) {
            if (name != null) return name;
        }
        // An address with no lines has max index -1 and gives null.
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }

    /** Whether the package has a home-screen activity, as launchers do. */
    public static boolean isLauncher(Context context, String packageName) {
        // setPackage limits the home-intent match to that one package.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(packageName);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(home, 0);
        return !infos.isEmpty();
    }

    /** Whether the item's app is a launcher; items without a package are none. */
    public static boolean isLauncher(Context context, ListItem item) {
        String packageName = item.changeItem.packageName;
        // A null package returns false without querying the package manager.
        return packageName != null && isLauncher(context, packageName);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        ArrayList<T> list = new ArrayList<>();
        // Copies into a new list, so later changes to either side stay apart.
        for (T item : items) list.add(item);
        return list;
    }

    public static <T> List<T> toList(T[] items) {
        // Wrapping Arrays.asList in an ArrayList gives a growable list that doesn't write through
        // to the array.
        return new ArrayList<>(Arrays.asList(items));
    }

    // Flags

    /** Runs action with each set bit of flags, lowest first, e.g. 0b1010 gives 2, then 8. */
    public static void onFlagsUnset(long flags, Function1<? super Long, ?> action) {
        for (int bit = 0; bit < 64; bit++) {
            long flag = 1L << bit;
            // Bits are tried lowest first, so for non-negative flags, once a flag exceeds flags no
            // higher bit can be set and the walk stops; 0b1010 stops at 16.
            if (flag > flags) break;
            if ((flags & flag) == flag) action.invoke(flag);
        }
    }

    // Text

    /** A duration as hours and minutes, e.g. 5400000 ms gives "1 h 30 min". */
    public String formatDuration(Context context, long durationMillis) {
        // Division by 3600000 gives whole hours, and the remainder over 60000 gives whole minutes.
        // Seconds are dropped, so 119999 ms gives 0 hours and 1 minute.
        int hours = (int) (durationMillis / 3600000L);
        int minutes = (int) (durationMillis % 3600000L / 60000L);
        Resources resources = context.getResources();
        // getQuantityString picks the plural form by the count and formats the count into it.
        return resources.getQuantityString(R.plurals.duration_hours_shortest, hours, hours) + " "
                + resources.getQuantityString(R.plurals.duration_minutes_shortest, minutes, minutes);
    }

    /** Checks a licence token against the key holder (device, issuer, signature); see Comparisons.verifyToken. */
    public static JwtToken verifyToken(JwtToken token, PublicKeyHolder keyHolder) throws DIDException, SIException {
        // Exceptions from Comparisons.verifyToken pass through unchanged.
        return Comparisons.verifyToken(token, keyHolder);
    }
}
