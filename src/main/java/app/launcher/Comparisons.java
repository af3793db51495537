/*
 * Static helpers that back the launcher's views and logic: theme attribute and dimension lookups,
 * colour mixing and parsing, calendar and day-number maths, Kotlin duration encoding, list and
 * precondition checks, a JWT check against a device-bound public key, and coroutine resumption.
 * Most members are static and keep no state between calls. The instance methods (display-text
 * formatting, duration labels, a shape edge path, a task continuation and a colour parser) read no
 * fields, so every shared Comparisons instance behaves the same. Several methods take a trailing
 * int bit mask in which set bits replace arguments with defaults; each method reads its own bits.
 */
package app.launcher;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import dralalio.launcher.R;

import androidx.core.graphics.ColorUtils;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeUtils;
import com.google.android.material.shape.ShapePath;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.serialization.json.JsonDecoder;
import kotlinx.serialization.json.JsonEncoder;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

/**
 * Holds no instance fields, so the static instances below differ only in the name callers reach
 * them through.
 */
public class Comparisons implements ItemFilter {
   public static final Comparisons defaultFilter = new Comparisons();
   /**
    * When arrays like these are passed to obtainStyledAttributes, the position of each attribute
    * id is the index used to read its value back, so the order of entries must stay as it is.
    */
   public static final int[] swipeDismissAttrs = new int[]{R.attr.dragDismissDistance, R.attr.dragDismissFraction, R.attr.dragDismissScale, R.attr.dragElasticity};
   public static final int[] sizeLimitAttrs = new int[]{R.attr.setMaxHeight, R.attr.setMaxWidth};
   public static final int[] cornerAttrs = new int[]{R.attr.cornerRadius, R.attr.reverseMask, R.attr.roundedCorners};
   public static final int[] backgroundAttrs = new int[]{android.R.attr.background, R.attr.backgroundTint, R.attr.backgroundTintMode};
   public static Intrinsics ActionIds;
   public static final int ZERO = 0;
   public static Comparisons instance;
   public static Comparisons IconClientFactory;
   public static final Comparisons sharedDefault = new Comparisons();
   public static final Comparisons caseComparator = new Comparisons();
   public static final Comparisons tagInstance = new Comparisons();
   public static final Comparisons resultFactoryInstance = new Comparisons();
   public static final Comparisons reporterInstance = new Comparisons();

   /**
    * Two parts joined by the format resource (e.g. concatenation_dot): each part is its text when
    * given, otherwise its string resource. The mask of the Kotlin default arguments is not needed.
    */
   public static String concat$default(Context context, int formatRes, int firstRes, int secondRes,
         CharSequence first, CharSequence second, int mask) {
      CharSequence a = first != null ? first : context.getText(firstRes);
      CharSequence b = second != null ? second : context.getText(secondRes);
      // formatRes must take two arguments in order; for a format like "%1$s · %2$s" with parts
      // "Home" and "Work" the result is "Home · Work".
      return context.getString(formatRes, a, b);
   }

   /**
    * Bit 2 of defaults swaps the passed TypedValue for a fresh one, and bit 4 forces reference
    * resolution; the raw data field is returned, so its meaning depends on the attribute's type.
    */
   public static int resolveAttrData(Context context, int attr, TypedValue value, boolean resolveRefs, int defaults) {
      if ((defaults & 2) != 0) {
         value = new TypedValue();
      }

      if ((defaults & 4) != 0) {
         resolveRefs = true;
      }

      // The boolean result of resolveAttribute is not checked; an unknown attribute leaves value
      // untouched, so a fresh TypedValue yields 0.
      context.getTheme().resolveAttribute(attr, value, resolveRefs);
      return value.data;
   }

   // Encodes a millisecond count in the tagged duration form (low bit set).
   public static final long encodeMillis(long millis) {
      // Example: 5 ms becomes 11 (binary 1011). The shift drops the top bit, so callers keep input
      // within ±4611686018427387903; at that bound the result is exactly Long.MAX_VALUE.
      return (millis << 1) + 1L;
   }

   // Julian day number of the calendar's date.
   public static final int julianDay(Calendar calendar) {
      // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based, hence +1) and DAY_OF_MONTH.
      int year = calendar.get(1);
      int month = calendar.get(2) + 1;
      int day = calendar.get(5);
      // Java division truncates toward zero, so shift is -1 for January and February ((1-14)/12 =
      // -1) and 0 otherwise, which counts those months at the end of the previous year. Trace for
      // 2000-01-01: 336 + 2483334 - 51 + 1 - 32075 = 2451545.
      int shift = (month - 14) / 12;
      int yearDays = (year + 4800 + shift) * 1461 / 4;
      return (month - 2 - shift * 12) * 367 / 12 + yearDays - (year + 4900 + shift) / 100 * 3 / 4 + day - 32075;
   }

   public static int applyAlpha(int background, int color, float alpha) {
      // The colour's own alpha is scaled first and then laid over background; an opaque colour
      // with alpha 0.5 gets alpha Math.round(127.5) = 128 before compositing.
      return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha)), background);
   }

   public static void checkArgument(boolean condition) {
      if (!condition) {
         throw new IllegalArgumentException();
      }
   }

   public static AnimatableFloatValue floatKeyframesOf(JsonReader reader, LottieComposition options) throws IOException {
      return createFloatKeyframes(reader, options, true);
   }

   /**
    * Calls action once with the value of each set bit, lowest first; mask 10 (binary 1010) gives 2
    * and then 8.
    */
   public static final void forEachBit(long mask, Function1 action) {
      int bit = 0;

      do {
         if (bit >= 64) {
            break;
         }

         long flag = 1L << bit;
         // For a non-negative mask, once the flag exceeds it no higher bit can be set, so the scan
         // ends early; for mask 10 it stops at flag 16.
         if (flag > mask) {
            break;
         }

         if ((mask & flag) == flag) {
            action.invoke(flag);
         }

         ++bit;
      } while(true);

   }

   /**
    * first must be as long as second or one character longer; "ace" and "bd" give "abcde".
    */
   public static String interleave(String first, String second) {
      int difference = first.length() - second.length();
      if (difference < 0 || difference > 1) {
         throw new IllegalArgumentException("Invalid input received");
      }

      StringBuilder builder = new StringBuilder(first.length() + second.length());
      for (int index = 0; index < first.length(); index++) {
         builder.append(first.charAt(index));
         // Only when first is the longer string does its last character get no partner.
         if (second.length() > index) {
            builder.append(second.charAt(index));
         }
      }

      return builder.toString();
   }

   /**
    * Size 0 gives the shared empty list, size 1 a new immutable singleton, and two or more
    * elements return the same list object.
    */
   public static final List singleOrEmpty(List list) {
      int size = list.size();
      if (size != 0) {
         if (size == 1) {
            list = Collections.singletonList(list.get(0));
         }
      } else {
         list = CollectionsKt.emptyList();
      }

      return list;
   }

   /**
    * Null sorts before any non-null value, and two nulls compare equal through the identity check.
    */
   public static final int compareNullable(Comparable first, Comparable second) {
      if (first == second) {
         return 0;
      } else if (first == null) {
         return -1;
      } else {
         return second == null ? 1 : first.compareTo(second);
      }
   }

   public static final int getDimensionPixelOffset(Context context, int resId) {
      return context.getResources().getDimensionPixelOffset(resId);
   }

   /**
    * Both flag variables are true, so result is true on an exact match, on equal upper-case forms,
    * or on equal lower-case forms of those upper-case forms, and false otherwise or when
    * ignoreCase is false.
    */
   public static final boolean charEqualsIgnoreCase(char first, char second, boolean ignoreCase) {
      boolean caseMatch = true;
      boolean exactMatch = true;
      boolean result;
      if (first == second) {
         result = exactMatch;
      } else {
         label32: {
            if (ignoreCase) {
               char upperFirst = Character.toUpperCase(first);
               char upperSecond = Character.toUpperCase(second);
               if (upperFirst == upperSecond) {
                  result = exactMatch;
                  break label32;
               }

               // Catches characters whose upper-case forms differ even though their lower-case
               // forms agree.
               if (Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)) {
                  result = caseMatch;
                  break label32;
               }
            }

            result = false;
         }
      }

      return result;
   }

   /**
    * resolveOrThrow fails when the theme lacks attr and puts the view's class name in the error;
    * otherwise the resolved data, typically a colour, is returned.
    */
   public static int getThemeColor(View view, int attr) {
      Context context = view.getContext();
      Class viewClass = view.getClass();
      return MaterialAttributes.resolveOrThrow(context, attr, viewClass.getCanonicalName());
   }

   public static final void throwOverflow() {
      throw new ArithmeticException("Index overflow has happened.");
   }

   /**
    * Runs in order: the "did" claim must equal the holder's device id, the issuer must match the
    * fixed backend name, the token text must contain a '.', the signature must decode, and an RSA
    * signature over SHA-512 must verify. Any failing step throws, and the same token is returned
    * on success.
    */
   public static final JwtToken verifyToken(JwtToken token, PublicKeyHolder keyHolder) {
      try {
         // A missing claim falls back to a DefaultClaim so that asString can still be called
         // before the comparison.
         Claim claim = token.payload.claims.get("did");
         if (!Intrinsics.areEqual((claim == null ? new DefaultClaim() : claim).asString(), keyHolder.deviceId)) {
            throw new DIDException();
         }

         if (!Intrinsics.areEqual(token.payload.issuer, "launcher-backend")) {
            throw new SIException("issuer invalid.", null, 2);
         }

         // Position of the last '.', which separates the signed part from the signature.
         String encoded = token.encoded;
         int dotIndex = -1;
         int index = encoded.length() - 1;
         // Scans backwards from the last character; an empty string skips the loop and leaves
         // dotIndex at -1.
         if (index >= 0) {
            while (true) {
               int next = index - 1;
               if (encoded.charAt(index) == '.') {
                  dotIndex = index;
                  break;
               }

               if (next < 0) {
                  break;
               }

               index = next;
            }
         }

         if (dotIndex < 0) {
            throw new SIException("JWT invalid.", null, 2);
         }

         byte[] signatureBytes;
         try {
            // Flags 11 are URL_SAFE (8) | NO_WRAP (2) | NO_PADDING (1), the base64url form that
            // JWT signatures use.
            signatureBytes = Base64.decode(token.signature, 11);
         } catch (IllegalArgumentException e) {
            throw new SIException("Received bytes didn't correspond to a valid Base64 encoded string.", e);
         }

         PublicKey key = keyHolder.publicKey;
         // The signed input is everything before the last dot, i.e. "header.payload", taken as
         // UTF-8 bytes.
         byte[] signedBytes = token.encoded.substring(0, dotIndex).getBytes(StandardCharsets.UTF_8);
         boolean verified;
         try {
            Signature signature = Signature.getInstance("SHA512withRSA");
            signature.initVerify(key);
            signature.update(signedBytes);
            verified = signature.verify(signatureBytes);
         } catch (NoSuchAlgorithmException e) {
            // A platform without this algorithm cannot verify anything, so this case becomes an
            // unchecked exception rather than an SIException.
            throw new RuntimeException(e);
         } catch (InvalidKeyException e) {
            throw new SIException("Invalid key specification.", null, 2);
         } catch (SignatureException e) {
            throw new SIException("Signature exception.", null, 2);
         }

         if (!verified) {
            throw new SIException("Signature verification failed.", null, 2);
         }

         return token;
      } catch (Throwable thrown) {
         // Every failure, SIException and DIDException included, is thrown again as the same
         // object; rethrow lets checked exceptions pass without a throws clause.
         throw rethrow(thrown);
      }
   }

   /**
    * Shows a short Toast with the generic error text and then passes error to ErrorReporter; since
    * it builds a Toast, call it from a thread that has a Looper.
    */
   public static void showUnknownError(Throwable error, Context context, String message, int defaults) {
      Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
      ErrorReporter.report(error, null);
   }

   /**
    * Takes the first non-null of seven fields, from the most specific locality down to the first
    * address line. getAddressLine(0) returns null when there is no line, so the result can still
    * be null.
    */
   public static final String localityOf(Address address) {
      String locality = address.getLocality();
      if (locality == null) {
         locality = address.getSubLocality();
         if (locality == null) {
            locality = address.getFeatureName();
            if (locality == null) {
               locality = address.getThoroughfare();
               if (locality == null) {
                  locality = address.getSubAdminArea();
                  if (locality == null) {
                     locality = address.getAdminArea();
                     if (locality == null) {
                        locality = address.getAddressLine(0);
                     }
                  }
               }
            }
         }
      }

      return locality;
   }

   public static final void resumeWith(DispatchedTask task, Continuation continuation, boolean undispatched) {
      // Takes the state out of the task once; both the failure test and the success value are read
      // from this single snapshot.
      Object state = task.takeState$kotlinx_coroutines_core();
      Throwable error = task.getExceptionalResult$kotlinx_coroutines_core(state);
      Object result;
      if (error != null) {
         result = ResultKt.createFailure(error);
      } else {
         result = task.getSuccessfulResult$kotlinx_coroutines_core(state);
      }

      // The undispatched path casts continuation to DispatchedContinuation, so callers pass true
      // only for that type.
      if (undispatched) {
         DispatchedContinuation dispatching = (DispatchedContinuation)continuation;
         Continuation delegate = dispatching.continuation;
         Object countOrElement = dispatching.countOrElement;
         CoroutineContext context = delegate.getContext();
         // Installs the delegate context's thread-local elements for the duration of the resume
         // and keeps the previous value so it can be restored.
         Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
         UndispatchedCoroutine undispatchedTask;
         if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
            undispatchedTask = CoroutineContextKt.updateUndispatchedCompletion(delegate, context, oldValue);
         } else {
            undispatchedTask = null;
         }

         try {
            dispatching.continuation.resumeWith(result);
         } finally {
            // When an UndispatchedCoroutine tracks the old value, restoring it is left to that
            // coroutine unless clearThreadContext returns true.
            if (undispatchedTask == null || undispatchedTask.clearThreadContext()) {
               ThreadContextKt.restoreThreadContext(context, oldValue);
            }

         }
      } else {
         continuation.resumeWith(result);
      }

   }

   /**
    * Gives holder the absolute elevation of view's ancestors, so its shadow matches the view's
    * place in the hierarchy.
    */
   public static void applyTint(View view, MaterialShapeDrawable holder) {
      MaterialShapeUtils.setParentAbsoluteElevation(view, holder);
   }

   /**
    * Binary search over a list sorted by comparator; bits 4 and 8 of defaults replace the bounds
    * with 0 and list.size(). A hit returns its index (any one among equal elements), a miss
    * returns -(insertion point + 1); searching [10, 20, 30] for 25 returns -3.
    */
   public static int indexOfSorted(List list, Object element, Comparator comparator, int fromIndex, int toIndex, int defaults) {
      if ((defaults & 4) != 0) {
         fromIndex = 0;
      }

      if ((defaults & 8) != 0) {
         toIndex = list.size();
      }

      checkRange(list.size(), fromIndex, toIndex);
      int high = toIndex - 1;

      while(fromIndex <= high) {
         // The addition binds before the unsigned shift, so the midpoint stays correct even if
         // fromIndex + high overflows int.
         int middle = fromIndex + high >>> 1;
         int comparison = comparator.compare(list.get(middle), element);
         if (comparison < 0) {
            fromIndex = middle + 1;
         } else {
            if (comparison <= 0) {
               return middle;
            }

            high = middle - 1;
         }
      }

      return -(fromIndex + 1);
   }

   public static final long millisToNanos(long millis) {
      // Values beyond about 9.2e12 ms wrap around, because the multiplication is unchecked.
      return millis * 1000000L;
   }

   public static final boolean isNightMode(Context context) {
      boolean isApplication = context instanceof Application;
      boolean night = true;
      if (!isApplication) {
         // 48 is the night-mode mask (0x30) and 32 is the "night yes" value (0x20), so an
         // undefined or "no" night mode reports false.
         if ((context.getResources().getConfiguration().uiMode & 48) != 32) {
            night = false;
         }

         return night;
      } else {
         // Application contexts are rejected outright instead of being read.
         throw new IllegalArgumentException("Night mode status cannot be checked with Application context");
      }
   }

   /**
    * Missing keys and stored nulls both yield defaultValue. A stored value must be an instance of
    * type, so a boxed Integer stored under a Long.class request throws with the key and both class
    * names.
    */
   public static Object bundleValueOf(Bundle bundle, String key, Class type, Object defaultValue) {
      Object stored = bundle.get(key);
      Object result;
      if (stored == null) {
         result = defaultValue;
      } else {
         if (type.isAssignableFrom(stored.getClass())) {
            return stored;
         }

         throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), stored.getClass().getCanonicalName()));
      }

      return result;
   }

   public static final ArrayList arrayListOf(Object... elements) {
      ArrayList list;
      if (elements.length == 0) {
         list = new ArrayList();
      } else {
         // Copies the elements, so later changes to the list do not write through to the varargs
         // array.
         list = new ArrayList(Arrays.asList(elements));
      }

      return list;
   }

   public static final JsonDecoder requireJsonDecoder(Decoder decoder) {
      JsonDecoder jsonDecoder;
      if (decoder instanceof JsonDecoder) {
         jsonDecoder = (JsonDecoder)decoder;
      } else {
         jsonDecoder = null;
      }

      if (jsonDecoder == null) {
         // The message names the actual decoder's Kotlin class to show which format reached this
         // serializer.
         throw new IllegalStateException(Intrinsics.stringPlus("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got ", Reflection.getOrCreateKotlinClass(decoder.getClass())));
      } else {
         return jsonDecoder;
      }
   }

   public static final int requireValidRadix(int radix) {
      // Accepts 2 through 36 inclusive, the radixes that digits 0-9 plus letters a-z can express.
      if (!(2 <= radix && radix < 37)) {
         throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
      } else {
         return radix;
      }
   }

   public static final void setLocale(Resources resources, Locale locale) {
      Configuration configuration = resources.getConfiguration();
      Locale current;
      // From API level N the configuration holds a list of locales, and only its first entry is
      // compared.
      if (SdkLevel.atLeastN) {
         current = configuration.getLocales().get(0);
      } else {
         current = configuration.locale;
      }

      // A matching locale makes this a no-op. Otherwise the JVM default, the configuration and the
      // resources are all switched, so later string lookups through these resources use the new
      // locale.
      if (!Intrinsics.areEqual(locale, current)) {
         Locale.setDefault(locale);
         configuration.setLocale(locale);
         resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }

   }

   public static final void queryCursor(ContentResolver resolver, Uri uri, String[] projection, String selection, String sortOrder, Function1 action) {
      Cursor cursor = null;

      try {
         // Null selection arguments mean selection must contain no '?' placeholders.
         cursor = resolver.query(uri, projection, selection, null, sortOrder);
      } catch (SQLiteException ex) {
         // A failed query leaves the cursor null.
      } catch (SecurityException ex) {
         // A failed query leaves the cursor null.
      }

      // When the query throws one of the two caught types or returns null, action never runs and
      // nothing is reported.
      if (cursor != null) {
         try {
            action.invoke(cursor);
         } catch (Throwable error) {
            try {
               throw error;
            } finally {
               // Closes the cursor while error propagates; closeFinally attaches a failure in
               // close as suppressed to error.
               CloseableKt.closeFinally(cursor, error);
            }
         }

         // Normal path: the cursor is closed after action returns, so action must not keep the
         // cursor for later use.
         CloseableKt.closeFinally(cursor, null);
      }

   }

   public static void requireNonNullMessage(boolean condition, Object message) {
      if (!condition) {
         throw new IllegalArgumentException(String.valueOf(message));
      }
   }

   public static final float swipeDismiss(Context context, int resId) {
      // Returns the dimension scaled to pixels as a float, without the rounding that
      // getDimensionPixelOffset applies.
      return context.getResources().getDimension(resId);
   }

   public static final List shuffledCopy(Iterable iterable) {
      // Shuffles a fresh mutable copy, so iterable keeps its order.
      List list = CollectionsKt.toMutableList(iterable);
      Collections.shuffle(list);
      return list;
   }

   public static final void requireJsonEncoder(Encoder encoder) {
      JsonEncoder jsonEncoder;
      if (encoder instanceof JsonEncoder) {
         jsonEncoder = (JsonEncoder)encoder;
      } else {
         jsonEncoder = null;
      }

      if (jsonEncoder == null) {
         throw new IllegalStateException(Intrinsics.stringPlus("This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got ", Reflection.getOrCreateKotlinClass(encoder.getClass())));
      }
   }

   public static void putValueInBundle(Bundle bundle, Object value) {
      // Doubles and Longs keep their numeric type under the key "value"; every other type, Integer
      // and Float included, is stored as its toString text, and a null value fails on that call.
      if (value instanceof Double) {
         bundle.putDouble("value", ((Number)value).doubleValue());
      } else {
         if (value instanceof Long) {
            bundle.putLong("value", ((Number)value).longValue());
         } else {
            bundle.putString("value", value.toString());
         }
      }
   }

   public static final void tintDrawable(Drawable drawable, int color) {
      // The tint list is cleared before the single colour is set, leaving color as the drawable's
      // only tint.
      drawable.setTintList(null);
      drawable.setTint(color);
   }

   // Encodes a nanosecond count in the tagged duration form (low bit clear).
   public static final long nanosToMillis(long nanos) {
      // Example: 3 ns becomes 6; durationFromNanos only sends values whose doubled form still fits
      // in a long.
      return nanos << 1;
   }

   /**
    * Same default bits as resolveAttrData, but the data is read as a complex dimension and
    * converted to pixels with the current display metrics.
    */
   public static float resolveAttrDimension(Context context, int attr, TypedValue value, boolean resolveRefs, int defaults) {
      if ((defaults & 2) != 0) {
         value = new TypedValue();
      }

      if ((defaults & 4) != 0) {
         resolveRefs = true;
      }

      context.getTheme().resolveAttribute(attr, value, resolveRefs);
      return value.getDimension(context.getResources().getDisplayMetrics());
   }

   public static final String hexColor(int color) {
      // The mask drops the alpha byte, so 0xFF336699 gives "#336699"; Locale.ROOT keeps the hex
      // digits ASCII in every locale.
      String hex = String.format(Locale.ROOT, "#%06X", Arrays.copyOf(new Object[]{color & 16777215}, 1));
      return hex;
   }

   public static final void clearTimeOfDay(Calendar calendar) {
      // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, which moves the calendar
      // to midnight of the same day.
      calendar.set(11, 0);
      calendar.set(12, 0);
      calendar.set(13, 0);
      calendar.set(14, 0);
   }

   /**
    * Bits 2 and 4 zero the resource ids, and bits 8 and 16 load first and second from those ids; a
    * part whose bit is clear is used exactly as passed.
    */
   public static String lastUpdateLabel(Context context, int formatRes, int firstRes, int secondRes, CharSequence first, CharSequence second, int defaults) {
      if ((defaults & 4) != 0) {
         secondRes = 0;
      }

      if ((defaults & 2) != 0) {
         firstRes = 0;
      }

      if ((defaults & 8) != 0) {
         first = context.getString(firstRes);
      }

      CharSequence secondText = second;
      if ((defaults & 16) != 0) {
         secondText = context.getString(secondRes);
      }

      return context.getString(formatRes, first, secondText);
   }

   public static AnimatableFloatValue createFloatKeyframes(JsonReader reader, LottieComposition options, boolean scaled) throws IOException {
      float scale;
      if (scaled) {
         scale = Utils.dpScale();
      } else {
         scale = 1.0F;
      }

      // The scaled flag goes straight to the parser, which applies the dp scale itself when the
      // flag is set.
      return AnimatableValueParser.parseFloat(reader, options, scaled);
   }

   public static void logException(Throwable error, String message, int defaults) {
      // Writes the cause and every stack frame, one per line, to the shared AppLogger; the limit
      // -1 means the trace is never cut short.
      AppLogger.shared.log("logException: message: " + null + " cause: " + error + "\nstackTrace: " + ArraysKt.joinToString(error.getStackTrace(), "\n", "", "", -1, "...", null));
   }

   public static final List singletonOrEmpty(Object element) {
      List list;
      if (element != null) {
         // Gives an immutable one-element list, or the shared empty list for null.
         list = Collections.singletonList(element);
      } else {
         list = CollectionsKt.emptyList();
      }

      return list;
   }

   public static final boolean isDisabledState(int state) {
      boolean disabled;
      // Only the state values 1 and 2 count as disabled.
      if (state != 1 && state != 2) {
         disabled = false;
      } else {
         disabled = true;
      }

      return disabled;
   }

   public static int resolveAttrOrDefault(Context context, int attr, int defaultValue) {
      // resolve yields null when the theme lacks attr, and then defaultValue is returned.
      TypedValue value = MaterialAttributes.resolve(context, attr);
      int result;
      if (value != null) {
         result = value.data;
      } else {
         result = defaultValue;
      }

      return result;
   }

   public static final String textOf(EditText editText) {
      return editText.getText().toString();
   }

   public static final boolean isBlankChar(char c) {
      boolean blank;
      // Also counts characters that are space separators but not Java whitespace, such as the
      // no-break space U+00A0.
      if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
         blank = false;
      } else {
         blank = true;
      }

      return blank;
   }

   public static final long durationFromNanos(long value, DurationUnit unit) {
      // limit is the largest nanosecond magnitude a duration stores, converted into unit; for DAYS
      // that is about 53375 days.
      long limit = DurationUnitKt.convertDurationUnit(4611686018426999999L, DurationUnit.NANOSECONDS, unit);
      if (!(-limit <= value) || !(value <= limit)) {
         // Out-of-range values are stored as milliseconds clamped to ±(2^62 - 1) with the low bit
         // set; 60000 days gives 5184000000000 ms, encoded as 10368000000001.
         return encodeMillis(RangesKt.coerceIn(DurationUnitKt.convertDurationUnit(value, unit, DurationUnit.MILLISECONDS), -4611686018427387903L, 4611686018427387903L));
      } else {
         // In range, the value is held exactly in nanoseconds; 5 seconds becomes 5000000000 ns,
         // encoded as 10000000000.
         return nanosToMillis(DurationUnitKt.convertDurationUnit(value, unit, DurationUnit.NANOSECONDS));
      }
   }

   public static final int getDimensionPixelCompat(Context context, int resId) {
      return context.getResources().getDimensionPixelOffset(resId);
   }

   public static final void checkRange(int size, int fromIndex, int toIndex) {
      // Checks run in this order, so from 3 and to 2 with a size of 1 reports the reversed range
      // rather than the size.
      if (fromIndex > toIndex) {
         throw new IllegalArgumentException("fromIndex (" + fromIndex + ") is greater than toIndex (" + toIndex + ").");
      } else if (fromIndex < 0) {
         throw new IndexOutOfBoundsException("fromIndex (" + fromIndex + ") is less than zero.");
      } else if (toIndex > size) {
         throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
      }
   }

   /**
    * Collects the short flattened component name ("package/class") of each AppItem in order; items
    * of other types are skipped.
    */
   public static final ArrayList packageNames(List items) {
      ArrayList names = new ArrayList();

      for (ListItem item : (List<ListItem>) items) {
         String name = null;
         AppItem app;
         if (item instanceof AppItem) {
            app = (AppItem)item;
         } else {
            app = null;
         }

         if (app != null) {
            name = app.activity.component.flattenToShortString();
         }

         if (name == null) {
            continue;
         }

         names.add(name);
      }

      return names;
   }

   public static final float lastModifiedDimension(Context context, int resId) {
      return context.getResources().getDimension(resId);
   }

   public static int requireNonNegative(int value, String message) {
      if (value < 0) {
         throw new IllegalArgumentException(message);
      } else {
         return value;
      }
   }

   public static final List listOfVarargs(Object... elements) {
      List list;
      if (elements.length > 0) {
         // Arrays.asList is a fixed-size view backed by elements, so set calls write through to
         // the array and add or remove throw.
         list = Arrays.asList(elements);
      } else {
         list = CollectionsKt.emptyList();
      }

      return list;
   }

   public static void requireState(boolean condition, String message) {
      if (!condition) {
         throw new IllegalStateException(message);
      }
   }

   public static final int sizeMinusOne(List list) {
      // For an empty list this gives -1.
      return list.size() - 1;
   }

   public static Object requireNonNullValue(Object value, Object message) {
      if (value != null) {
         return value;
      } else {
         throw new NullPointerException(String.valueOf(message));
      }
   }

   /**
    * Same default bits as resolveAttrData; any non-zero data counts, so a true boolean attribute
    * or a non-zero colour returns true.
    */
   public static boolean hasNonZeroAttr(Context context, int attr, TypedValue value, boolean resolveRefs, int defaults) {
      if ((defaults & 2) != 0) {
         value = new TypedValue();
      }

      if ((defaults & 4) != 0) {
         resolveRefs = true;
      }

      context.getTheme().resolveAttribute(attr, value, resolveRefs);
      boolean nonZero;
      if (value.data != 0) {
         nonZero = true;
      } else {
         nonZero = false;
      }

      return nonZero;
   }

   public static int requireNonNegativeInt(int value) {
      if (value < 0) {
         throw new IllegalArgumentException();
      } else {
         return value;
      }
   }

   public static void reportException(Throwable error, String message, int defaults) {
      // Passes error to ErrorReporter without showing anything to the user.
      ErrorReporter.report(error, null);
   }

   public static void setBackgroundTint(View view, float elevation) {
      // MaterialShapeUtils applies the elevation only when the view's background is a
      // MaterialShapeDrawable.
      MaterialShapeUtils.setElevation(view, elevation);
   }

   public static final long versionCodeOf(PackageInfo info) {
      long versionCode;
      // From API level P the long version code also carries the major version in its upper 32
      // bits; earlier levels have only the int field.
      if (SdkLevel.atLeastP) {
         versionCode = info.getLongVersionCode();
      } else {
         versionCode = (long)info.versionCode;
      }

      return versionCode;
   }

   /**
    * Turns an identifier into title-case words: separators '_', '-', '.' and ' ' become one space,
    * each word starts upper-case, and a digit after a letter gets a space first. With camel-case
    * detection, "fooBar_2x" traces to "Foo Bar 2X": the 'B' opens a word, '_' adds a space, and
    * the digit leaves the word start set, so 'x' is upper-cased.
    */
   public CharSequence toDisplayText(CharSequence text, boolean detectCamelCase) {
      StringBuilder builder = new StringBuilder(text.length() + 1);
      boolean hasLowerCase = false;
      // A break is inserted before an upper-case letter only when the text has at least one
      // lower-case letter, so all-caps text such as "URL" stays one word.
      if (detectCamelCase) {
         for (int position = 0; position < text.length(); position++) {
            char current = text.charAt(position);
            if (Character.isLetter(current) && Character.isLowerCase(current)) {
               hasLowerCase = true;
               break;
            }
         }
      }

      int index = 0;
      boolean wordStart = true;
      boolean afterDigit = false;

      while(index < text.length()) {
         char c = text.charAt(index);
         ++index;
         if (Character.isDigit(c)) {
            if (!wordStart && !afterDigit) {
               builder.append(' ');
            }

            builder.append(c);
            afterDigit = true;
            continue;
         }

         if (c != '_' && c != '-' && c != '.' && c != ' ') {
            if (hasLowerCase && !wordStart && Character.isUpperCase(c)) {
               builder.append(' ');
               wordStart = true;
            }

            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = false;
            continue;
         }

         // A run of separators adds only one space; a trailing separator still leaves one space at
         // the end.
         if (!wordStart) {
            builder.append(' ');
            wordStart = true;
         }
      }

      // The builder itself is returned as the CharSequence, without a String copy.
      return builder;
   }

   public String formatDuration(Context context, long durationMillis) {
      // Example: 5400000 ms gives 1 hour and a remainder of 1800000 ms, i.e. 30 minutes; both
      // counts also pick the plural form.
      int hours = (int)(durationMillis / 3600000L);
      int minutes = (int)(durationMillis % 3600000L / 60000L);
      Resources resources = context.getResources();
      StringBuilder builder = new StringBuilder();
      int hoursRes = R.plurals.duration_hours_shortest;
      Object[] hoursArgs = new Object[]{hours};
      builder.append(resources.getQuantityString(hoursRes, hours, hoursArgs));
      builder.append(" ");
      builder.append(resources.getQuantityString(R.plurals.duration_minutes_shortest, minutes, minutes));
      return builder.toString();
   }

   public void getEdgePath(float length, float center, float interpolation, ShapePath path) {
      // Draws the edge as one straight line along the x axis to length.
      path.lineTo(length, 0.0F);
   }

   public Object then(Task task) {
      if (!task.isSuccessful()) {
         task.getException();
      }

      return null;
   }

   public Object parse(JsonReader reader, float scale) throws IOException {
      boolean inArray;
      // Accepts the components either wrapped in an array or as bare numbers in sequence; the
      // array is closed only if one was opened.
      if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
         inArray = true;
      } else {
         inArray = false;
      }

      if (inArray) {
         reader.beginArray();
      }

      double red = reader.nextDouble();
      double green = reader.nextDouble();
      double blue = reader.nextDouble();
      double alpha;
      // Alpha is optional and is taken to be fully opaque when no fourth number follows.
      if (reader.peek() == JsonReader.Token.NUMBER) {
         alpha = reader.nextDouble();
      } else {
         alpha = 1.0;
      }

      if (inArray) {
         reader.endArray();
      }

      // Components given in the 0..1 range are scaled to 0..255.
      if (red <= 1.0 && green <= 1.0 && blue <= 1.0) {
         red *= 255.0;
         green *= 255.0;
         blue *= 255.0;
         if (alpha <= 1.0) {
            alpha *= 255.0;
         }
      }

      // Components are truncated, not rounded: [1, 0.5, 0] becomes 255, 127 and 0, with alpha 255.
      return Color.argb((int)alpha, (int)red, (int)green, (int)blue);
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Erasure makes the cast a no-op at run time, so the original object is thrown; the return
      // type lets callers write "throw rethrow(e)" so the compiler sees the path end.
      throw (T) thrown;
   }
}
