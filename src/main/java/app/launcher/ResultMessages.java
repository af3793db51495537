/*
 * Static helpers used across the app: lenient string formatting, sRGB/linear color conversion and
 * ARGB blending, reflective setters for animated constraint attributes, a login-token request for
 * a purchase, product-id extraction from billing JSON, intent flag setup, permission and app-op
 * checks, and coroutine dispatchers for database work. interpolateColor relies on srgbToLinear and
 * linearToSrgb, applyAnimatedValue packs its colors with clampByte, and execute picks a dispatcher
 * from the getters that cache dispatchers in the database's backing map. The only mutable shared
 * state is the public static fields, such as retryCount, which consumeRetry decrements.
 */
package app.launcher;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.backend.model.common.LoginRequest;
import dralalio.launcher.backend.model.common.LoginResponse;
import dralalio.launcher.util.HttpException;
import dralalio.launcher.util.InvalidServerResponse;
import dralalio.launcher.util.PVException;
import dralalio.launcher.util.ServerConnectionException;
import dralalio.launcher.savesystem.Database;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.CheckForNull;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.constraintlayout.motion.widget.Debug;
import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.core.app.AppOpsManagerCompat;
import com.android.billingclient.api.BillingResult;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Also implements Formatter through the instance methods getValue, interpolate, createSet and
 * join. Its constructors keep no state, so the three static instances behave alike.
 */
public class ResultMessages implements Formatter {

    /**
     * Shared instance. Nothing in this class reads it.
     */
    public static final ResultMessages instance = new ResultMessages();

    /**
     * The order of entries fixes each attribute's index in the result when this array is passed to
     * obtainStyledAttributes.
     */
    public static final int cardViewAttrs[] = new int[]{
            android.R.attr.minWidth, android.R.attr.minHeight,
            R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation,
            R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding,
            R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight, R.attr.contentPaddingTop};

    /**
     * Replaces each %s in order with the matching argument's string form. Arguments left over go
     * in brackets at the end, so "a %s b" with {1, 2} gives "a 1 b [2]". Placeholders without an
     * argument stay literal, so "%s %s" with {x} gives "x %s".
     */
    public static String lenientFormat(@CheckForNull String template, @CheckForNull Object... args) {
        for(int i = 0; i < args.length; i++) {
            Object currentArgument = args[i];
            if(currentArgument == null) {
                currentArgument = "null";
            } else {
                try {
                    currentArgument = currentArgument.toString();
                } catch (Exception e) {
                    // If toString throws, the class name and identity hash stand in, the failure
                    // is logged, and formatting goes on with a placeholder text.
                    String objectToString = currentArgument.getClass().getName() + '@'
                            + Integer.toHexString(System.identityHashCode(currentArgument));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING,
                            "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for " + objectToString, e);
                    currentArgument = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            // The converted string is written back into the varargs array, so a caller that passed
            // an explicit array sees it changed.
            args[i] = currentArgument;
        }
        // Determine the length of the result String so we can create a StringBuilder of the appropriate size.
        int templateLength = template.length();
        int argumentCount = args.length;
        // Allows 16 characters per argument as an estimate. StringBuilder grows past it if needed.
        int initialCapacity = (argumentCount * 16) + templateLength;
        StringBuilder builder = new StringBuilder(initialCapacity);

        int templateStart = 0;
        int i = 0;
        for(; i < argumentCount; i++) {
            // The search starts after the last consumed placeholder, and the +2 below skips the
            // two characters of "%s".
            int placeholderStart = template.indexOf("%s", templateStart);
            if(placeholderStart == -1) {
                break;
            }

            builder.append(template, templateStart, placeholderStart);

            builder.append(args[i]);

            templateStart = placeholderStart + 2;
        }

        // Copies the rest of the template after the last replaced placeholder, or the whole
        // template if none was found.
        builder.append(template, templateStart, templateLength);

        if(i < argumentCount) {
            builder.append(" [");
            builder.append(args[i++]);

            while(i < argumentCount) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Throws with no message, so a failing caller gets only the stack trace.
     */
    public static void checkArgument(boolean condition) {
        if(!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The a != b test also covers both being null. A null a with a non-null b gives false.
     * Otherwise a.equals(b) decides.
     */
    public static boolean equalsOrBothNull(@CheckForNull Object a, @CheckForNull Object b) {
        boolean isEqual = true;
        if(a != b) {
            if (a == null) {
                isEqual = false;
            } else if (!a.equals(b)) {
                isEqual = false;
            }
        }
        return isEqual;
    }

    // Clamps the value to 0..255 without branching.
    public static int clampByte(int value) {
        // value & ~(value >> 31) turns negatives into 0. The second line caps at 255. For 300: i =
        // 45, i >> 31 = 0, result 255. For -5: i = -255, result 0. For 100: i = -155, result 100.
        int i = (value & ~(value >> 31)) - 255;
        return (i & i >> 31) + 255;
    }

    /**
     * Builds the setter name "set" + attribute name and calls it by reflection on the view's
     * class, converting the animated float values to the parameter type that the attribute type's
     * ordinal selects.
     */
    public static void applyAnimatedValue(ConstraintAttribute attribute,
                                          View view, float[] values) {
        Class<?> clazz = view.getClass();
        String str = "set" + attribute.getName();
        try {
            // Ordinals map as follows: 0 is int, 1 and 6 are float, 2 is a packed color int, 3 is
            // a ColorDrawable, 4 is string (not supported), and 5 is boolean.
            int type = attribute.getType().ordinal();
            switch(type) {
                case 0:
                    clazz.getMethod(str, Integer.TYPE).
                            invoke(view, (int) values[0]);
                    break;
                case 1:
                    clazz.getMethod(str, Float.TYPE).
                            invoke(view, values[0]);
                    break;
                case 2:
                    Method method1 = clazz.getMethod(str, Integer.TYPE);
                    // Red, green and blue are gamma-encoded with exponent 1/2.2 before scaling to
                    // 0..255. Alpha below is scaled linearly.
                    int i = clampByte((int) (255.0F *
                            (float) Math.pow(values[0], 0.454545454545454545454545454545)));

                    int j = clampByte((int) (255.0F *
                            (float) Math.pow(values[1], 0.454545454545454545454545454545)));

                    int k = clampByte((int) (255.0F *
                            (float) Math.pow(values[2], 0.454545454545454545454545454545)));

                    int m = clampByte((int) (values[3] * 255.0F));

                    // Packs the channels as alpha<<24 | red<<16 | green<<8 | blue. For values {1,
                    // 0, 0, 0.5}, red is 255 and alpha is (int) 127.5 = 127, giving 0x7FFF0000.
                    method1.invoke(view, i << 16| m  << 24| j << 8|k);
                    break;
                case 3:
                    Method method2 = clazz.getMethod(str, Drawable.class);
                    int drawableRed = clampByte((int) (255.0F *
                            (float) Math.pow(values[0], 0.454545454545454545454545454545)));

                    int drawableGreen = clampByte((int) (255.0F *
                            (float) Math.pow(values[1], 0.454545454545454545454545454545)));

                    int drawableBlue = clampByte((int) (255.0F *
                            (float) Math.pow(values[2], 0.454545454545454545454545454545)));

                    int drawableAlpha = clampByte((int) (values[3] * 255.0F));

                    int color = drawableBlue | drawableAlpha << 24 | drawableRed << 16| drawableGreen << 8;
                    // Same packing as the int color case, but wrapped in a ColorDrawable for
                    // setters that take a Drawable.
                    ColorDrawable colorDrawable = new ColorDrawable();
                    colorDrawable.setColor(color);
                    method2.invoke(view, colorDrawable);
                    break;
                case 4:
                    // This RuntimeException is not one of the caught types, so it reaches the
                    // caller.
                    throw new RuntimeException("unable to interpolate strings " + attribute.getName());
                case 5:
                    Method method3 = clazz.getMethod(str, Boolean.TYPE);
                    // A value above 0.5 sets true, so 0.5 itself gives false.
                    method3.invoke(view, values[0] > 0.5F);
                    break;
                case 6:
                    clazz.getMethod(str, Float.TYPE).
                            invoke(view, values[0]);
                    break;
            }
        } catch (NoSuchMethodException e) {

            // Reflection failures are only printed. The view keeps its old value and the method
            // returns normally.
            Debug.getName(view);
            e.printStackTrace();
        } catch (IllegalAccessException e) {

            Debug.getName(view);
            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        }
    }


    /**
     * Copies the first entry in the map's iteration order into an immutable one-entry map. An
     * empty map makes iterator().next() throw NoSuchElementException.
     */
    public static final Map singletonFirstEntry(Map map) {
        Map.Entry entry = (Map.Entry)map.entrySet().iterator().next();

        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }

    /**
     * Starts null. Being volatile, a write from one thread is visible to readers on other threads.
     */
    public static volatile CoroutineDispatcher defaultDispatcher = null;
    public static final Formatter defaultFactory = new ResultMessages();
    public static final ResultMessages defaultHelper = new ResultMessages();
    public static volatile DispatcherHolder transactionDispatcherHolder = null;
    public static boolean debugFlag = false;
    /**
     * Counter lowered by consumeRetry, which stops at zero.
     */
    public static int retryCount = 0;


    public ResultMessages() {
    }

    /**
     * Does the same as the no-arg constructor. The marker argument is ignored.
     */
    public ResultMessages(DefaultConstructorMarker marker) {
    }

    /**
     * For code 7 and message "x" this gives "Billing code 7: x".
     */
    public static final String describeBillingResult(BillingResult result) {
        return "Billing code " + result.getResponseCode() + ": " + result.getDebugMessage();
    }

    /**
     * Posts the purchase's product id and token, the config's client id and requestData to the
     * login endpoint. It then checks the returned token and returns it as a string. Failures
     * become PVException codes: 0 is a connection failure, 1 is HTTP 404, 2 is an expired token, 3
     * is a server-side problem and 4 is a token that fails parsing or verification. HTTP 401 gives
     * null instead of throwing.
     */
    public static final String requestLoginToken(HttpClient httpClient, ErrorCategory purchase,
                                                  String requestData, LoginConfig config) throws PVException {
        AppLogger logger = AppLogger.INSTANCE;
         logger.log("requestValidJwt for purchase: " +
                ((Purchase2)purchase).purchaseToken);

        try {
            LoginResponse loginResponse = (LoginResponse)
                    HttpClient.Companion.
                            post(httpClient, "https://service.example/api/login",
                                    new LoginRequest(((Purchase2)purchase).productId,
                                            ((Purchase2)purchase).purchaseToken,
                                            config.clientId, requestData),
                                    LoginRequest.Companion.serializer(),
                                    LoginResponse.Companion.serializer(), false, 16, null);

            // An error field in the response counts as a server error (code 3) even if a token is
            // also present.
            if(loginResponse.error != null) {
                throw
                        new PVException(3,
                                purchase,
                                new RuntimeException("Server error: " + loginResponse.error));
            } else {
                String jwt = loginResponse.token;
                if(jwt == null) {
                    throw new PVException(3,
                            purchase,
                            new RuntimeException("Token is null"));
                } else {
                    try {
                        JwtToken token = new JwtToken(jwt);
                        CommonUtils.verifyToken(token,
                                config);
                        // Code 2 is thrown when isExpired(3600L) reports true for the verified
                        // token.
                        if(token.isExpired(3600L)) {
                            throw new PVException(2, purchase, null);
                        } else {
                            return jwt;
                        }
                    } catch (PVException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new PVException(4, purchase, e);
                    }
                }
            }
        } catch (ServerConnectionException e) {
            if(e instanceof HttpException) {
                int statusCode = ((HttpException)e).statusCode;
                // Only 401 yields null, which lets the caller tell "not authorized" apart from
                // failures.
                if (statusCode == 401) {
                    return null;
                } else {
                    PVException pvException = statusCode == 404 ?
                            new PVException(1, purchase, e) :
                            new PVException(3, purchase ,e);
                    throw pvException;
                }
            } else {
                // An invalid server response is code 3. Any other connection failure is code 0.
                int code = e instanceof InvalidServerResponse ? 3 : 0;
                throw new PVException(code, purchase, e);
            }
        }
    }

    /**
     * Inverse of srgbToLinear. 0.41666666 is 1/2.4. Below the threshold the curve is linear, so
     * 0.002 gives 0.02584.
     */
    public static float linearToSrgb(float v) {
        if(v <= 0.0031308f) {
            return v * 12.92f;
        }
        return (float)((1.055f * Math.pow(v, 0.41666666f)) - 0.055f);
    }

    /**
     * Flipping the sign bit maps unsigned order onto signed order. For a = -1 (0xFFFFFFFF) and b =
     * 1, c = 0x7FFFFFFF and d = 0x80000001, so the result is 1: a is the larger unsigned value.
     */
    public static final int compareUnsignedInt(int a, int b) {
        int c = (a ^ 0x80000000);
        int d = (b ^ 0x80000000);

        if(c < d) {
            return -1;
        }
        if(c == d) {
            return 0;
        }
        return 1;
    }

    /**
     * Same sign-bit flip as compareUnsignedInt, applied to 64-bit values.
     */
    public static final int compareUnsignedLong(long a, long b) {
        long c = (a ^ 0x8000000000000000L);
        long d = (b ^ 0x8000000000000000L);

        if(c < d) {
            return -1;
        }
        if(c == d) {
            return 0;
        }
        return 1;
    }

    // Blends two ARGB colors in linear color space.
    public static int interpolateColor(float progress, int startValue, int endValue) {
        // Equal colors return at once and skip the float round trip, so rounding cannot alter
        // them.
        if(startValue == endValue) {
            return startValue;
        }

        // Alpha is taken as 0..1 and is not converted, since only color channels carry sRGB gamma.
        float vHigh = (endValue >> 24 & 255 ) / 255.0f;
        float vLow = (startValue >> 24 & 255 ) / 255.0f;

        float highR = ResultMessages.srgbToLinear((endValue >> 16 & 255) / 255.0f);
        float highG = ResultMessages.srgbToLinear((endValue >> 8 & 255) / 255.0f);
        float highB = ResultMessages.srgbToLinear((endValue & 255) / 255.0f);

        float lowR = ResultMessages.srgbToLinear((startValue >> 16 & 255) / 255.0f);
        float lowG = ResultMessages.srgbToLinear((startValue >> 8 & 255) / 255.0f);
        float lowB = ResultMessages.srgbToLinear((startValue & 255) / 255.0f);

        // Each channel is handed to Interpolation.lerp with progress, alpha in its raw form and
        // red, green and blue in linear space.
        float alpha = Interpolation.lerp(vHigh, vLow, progress, vLow);

        float r = Interpolation.lerp(highR, lowR, progress, lowR);
        float g = Interpolation.lerp(highG, lowG, progress, lowG);
        float b = Interpolation.lerp(highB, lowB, progress, lowB);

        // Converts back to sRGB and scales to 0..255 before rounding. Math.round on a float yields
        // an int, ready for shifting.
        r = linearToSrgb(r) * 255.0f;
        g = linearToSrgb(g) * 255.0f;
        b = linearToSrgb(b) * 255.0f;

        return (Math.round(alpha * 255) << 24) |
                (Math.round(r) << 16) |
                (Math.round(g) << 8) |
                (Math.round(b));
    }

    /**
     * Prefers the "productIds" array over the single "productId" field and returns the first id,
     * or null when none is found.
     */
    public static final String getPurchaseProductId(Purchase purchase) {
        ArrayList<String> list = new ArrayList();
        JSONObject json = BillingExtensions.jsonOf(purchase.getOriginalJson());
        if(json.has("productIds")) {
            // optJSONArray returns null when "productIds" is not an array. The list then stays
            // empty, the result is null, and "productId" is not consulted.
            JSONArray pids = json.optJSONArray("productIds");
            if(pids != null) {
                for(int i = 0; i < pids.length(); i++) {
                    String productId = pids.optString(i);
                    list.add(productId);
                }
            }
        } else if(json.has("productId")) {
            String productId = json.optString("productId");
            list.add(productId);
        }

        return (String) CollectionsKt.firstOrNull(list);
    }

    /**
     * Adds the flags to the given intent and returns that same intent, so calls can be chained.
     */
    public static final Intent addTaskFlags(Intent intent, boolean taskOnHome) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if(taskOnHome) {
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        return intent;
    }

    public static Intent addTaskFlagsDefault(Intent intent, boolean taskOnHome, int mask) {
        boolean flag = true;

        // Bit 0 of mask forces the flag to true whatever taskOnHome says. mask 1 gives
        // true, mask 0 passes the argument through.
        if ((mask & 0x1) == 0) {
            flag = taskOnHome;
        }

        return addTaskFlags(intent, flag);
    }

    /**
     * Checks run in this order: a non-null transform wins, then a null value or a CharSequence,
     * then a Character, and finally String.valueOf.
     */
    public static final void appendValue(Appendable appendable,
                                          Object value, Function1 transform)
            throws IOException
    {
        if (transform != null)
        {
            appendable.append((CharSequence)transform.invoke(value));
        }
        else if ((value == null ? true : value instanceof CharSequence))
        {
            // A null value reaches append(CharSequence), which by the Appendable contract appends
            // the four characters "null".
            appendable.append((CharSequence)value);
        }
        else if ((value instanceof Character))
        {
            // A Character is appended as a single char, not through its string form.
            appendable.append(((Character)value).charValue());
        }
        else
        {
            appendable.append(String.valueOf(value));
        }
    }

    /**
     * Same lookup as getPurchaseProductId, but reading a purchase history record's JSON.
     */
    public static final String productIdsFromRecord(PurchaseHistoryRecord record) {
        ArrayList<String> list = new ArrayList();
        JSONObject json = BillingExtensions.jsonOf(record.getOriginalJson());
        if(json.has("productIds")) {
            JSONArray pids = json.optJSONArray("productIds");
            if(pids != null) {
                for(int i = 0; i < pids.length(); i++) {
                    String productId = pids.optString(i);
                    list.add(productId);
                }
            }
        } else if(json.has("productId")) {
            String productId = json.optString("productId");
            list.add(productId);
        }

        return (String) CollectionsKt.firstOrNull(list);
    }

    /**
     * Converts an sRGB channel in 0..1 to linear light. Values up to 0.04045 are divided by 12.92.
     * Otherwise ((v + 0.055) / 1.055)^2.4 is used, so 0.5 gives about 0.214.
     */
    public static float srgbToLinear(float v) {
        if(v <= 0.04045f) {
            return v / 12.92f;
        }
        return (float) Math.pow((v + 0.055f) / 1.055f, 2.4f);
    }

    public Object getValue() {
        Flag<Long> flag = FlagDefinitions.limitFlag;
        // The long limit is narrowed to int, so values outside the int range are truncated.
        return (int) FlagValues.INSTANCE.get().limit();
    }

    /**
     * Reads a float and returns the rounded product as a boxed Integer. A value of 2.4 with scale
     * 1.5 gives 3.6, returned as 4.
     */
    public Object interpolate(ValueReader reader, float scale) {
        float value = ValueReaders.readFloat(reader);

        return Math.round(value * scale);
    }

    public Object createSet() {
        // LinkedHashSet keeps insertion order and drops duplicates.
        return new LinkedHashSet();
    }

    @Override
    public String join(String left, String right) {
        return null;
    }

    /**
     * Lowers retryCount by one while it is positive, so it does not go below zero, and returns
     * 0.0f in every case.
     */
    public static float consumeRetry(String key) {
        if(ResultMessages.retryCount > 0) {
            ResultMessages.retryCount = ResultMessages.retryCount - 1;
        }
        return 0.0f;
    }

    /**
     * Stores the opposite of the current value. A missing key reads as defaultValue, so with a
     * default of false the key becomes true. commit writes synchronously; apply writes in the
     * background.
     */
    public static final void toggleBoolean(SharedPreferences preferences, String key, boolean defaultValue,
                                           boolean commit) {
        boolean current = preferences.getBoolean(key, defaultValue);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, !current);
        if(commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    // Returns 0 if granted, -1 if the permission is denied, -2 if the app op is denied.
    public static int checkSelfPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // -1 is PackageManager.PERMISSION_DENIED, so the app-op check only runs once the
        // permission itself is held.
        if(context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        String op;
        // permissionToOp exists from API 23. On older versions the op is null, so a held
        // permission counts as granted.
        if(sdkInt >= 23) {
            op = AppOpsManager.permissionToOp(permission);
        } else {
            op = null;
        }
        if(op == null) {
            return 0;
        }
        // Falls back to the first package registered for this uid, or treats the permission as
        // denied when the uid has none.
        if(packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if(packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        int currentUid = android.os.Process.myUid();
        String currentPackageName = context.getPackageName();
        int mode;
        // On API 29+ the op is checked for the calling uid first. Only if that is allowed is it
        // checked again for this uid with the context's op package name.
        if(currentUid == uid && Objects.equals(currentPackageName, packageName)) {
            if(sdkInt >= 29) {
                AppOpsManager manager = context.getSystemService(AppOpsManager.class);
                mode = manager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                if(mode == 0) {
                    mode = manager.checkOpNoThrow(op, uid,
                            context.getOpPackageName());
                }
            } else {
                mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
            }
        } else {
            mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
        }
        // 0 is AppOpsManager.MODE_ALLOWED. Any other mode reports -2.
        if(mode == 0) {
            return 0;
        }
        return -2;
    }

    /**
     * Creates the dispatcher from the transaction executor only on first use. It is stored in the
     * database's backing map under "TransactionDispatcher", so later calls return the same object.
     */
    public static final CoroutineDispatcher getTransactionDispatcher(Database database) {
        Map<String, Object> cache = database.getBackingFieldMap();
        Object dispatcher = cache.get("TransactionDispatcher");
        if(dispatcher == null) {
            dispatcher = ExecutorsKt.from(database.getTransactionExecutor());
            cache.put("TransactionDispatcher", dispatcher);
        }
        return (CoroutineDispatcher) dispatcher;
    }

    /**
     * Same caching as getTransactionDispatcher, but keyed "QueryDispatcher" and built on the query
     * executor.
     */
    public static final CoroutineDispatcher getQueryDispatcher(Database database) {
        Map<String, Object> cache = database.getBackingFieldMap();
        Object dispatcher = cache.get("QueryDispatcher");
        if(dispatcher == null) {
            dispatcher = ExecutorsKt.from(database.getQueryExecutor());
            cache.put("QueryDispatcher", dispatcher);
        }
        return (CoroutineDispatcher) dispatcher;
    }

    /**
     * Runs the callable directly when an open database is already in a transaction. Otherwise it
     * switches to a dispatcher through withContext, whose return value may be the coroutine
     * suspension marker and is passed back unchanged.
     */
    public static final Object execute(Database database, boolean inTransaction, Callable callable,
                                       Continuation continuation) {
        try {
            Object result;
            // The callable then runs on the calling thread, inside the transaction that is already
            // open.
            if(database.isOpen() && database.inTransaction()) {
                result = callable.call();
            } else {
                // Inside a suspended transaction block the work stays on that transaction's dispatcher.
                TransactionElement transactionElement = continuation.getContext().get(TransactionElement.KEY);
                result = BuildersKt.withContext(
                        transactionElement != null && transactionElement.dispatcher != null ? transactionElement.dispatcher
                                : inTransaction ? getTransactionDispatcher(database) : getQueryDispatcher(database),
                        new CallableBlock(callable, null), continuation);
            }
            return result;
        } catch (Throwable t) {
            // Any exception from the callable, checked ones included, reaches the caller unchanged
            // and unwrapped.
            throw sneakyThrow(t);
        }
    }

    // Capacity for a hash map that holds the given number of entries without resizing.
    public static final int mapCapacity(int expectedSize) {
        // Negative sizes are returned unchanged.
        if(expectedSize >= 0) {
            // Sizes 0 to 2 just get one extra slot, so 2 becomes 3.
            if(expectedSize < 3) {
                expectedSize++;
            } else if(expectedSize < 1073741824) {
                // Divides by the 0.75 load factor and adds one, so 3 becomes 5 and 12 becomes 17.
                // Sizes from 2^30 up are capped at Integer.MAX_VALUE.
                expectedSize = (int) (expectedSize / 0.75F + 1.0F);
            } else {
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }

    /**
     * Puts the key both as a direct extra and inside a Bundle stored under
     * ":settings:show_fragment_args", so a receiver can read it either way.
     */
    public static final Intent withSettingsFragmentKey(Intent intent, String key) {
        Bundle bundle = new Bundle();
        bundle.putString(":settings:fragment_args_key", key);
        intent.putExtra(":settings:fragment_args_key", key);
        intent.putExtra(":settings:show_fragment_args", bundle);
        return intent;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler demands no throws
        // clause. The RuntimeException return type lets callers write throw sneakyThrow(t) to end
        // a path.
        throw (T) thrown;
    }

    /** Whether the layout direction of the default locale runs right to left. */
    public static boolean isRtl = android.text.TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL;

    /** The message of a billing result, as exceptions carry it. */
    public static String toMessage(BillingResult result) {
        // Delegates so that both names produce the same text.
        return describeBillingResult(result);
    }

    /** addTaskFlagsDefault under the name intent callers use. */
    public static Intent configureIntent(Intent intent, boolean taskOnHome, int mask) {
        // A mask with bit 0 set makes the intent carry FLAG_ACTIVITY_TASK_ON_HOME whatever
        // taskOnHome says.
        return addTaskFlagsDefault(intent, taskOnHome, mask);
    }
}
