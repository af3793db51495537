/*
 * Static helpers for Java callers: a right-to-left flag read once when the class loads, the screen
 * bounds of a view, a Java entry to the kotlinx.coroutines launch that decodes a default-argument
 * mask, and adding the new-task flag to an intent.
 */
package app.launcher;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Launch helpers: source bounds of a view, layout direction, and coroutine launches from Java. */
public final class LauncherUtils {
    /** The user's language is written right to left. */
    public static final boolean isRtl =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    /**
     * No instances; every member is static.
     */
    private LauncherUtils() {
    }

    /** The view's bounds on screen, or null without a view. */
    public static Rect sourceBoundsOf(View view) {
        return view == null ? null : ViewUtils.getBoundsOnScreen(view);
    }

    /**
     * Starts the block in the scope; bit 1 of the mask uses no extra context, bit 2 the default
     * start.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Job launch(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object marker) {
        // A null context is treated like bit 1: the coroutine gets no context beyond the scope's.
        CoroutineContext launchContext = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        // Otherwise start is an ordinal of CoroutineStart: 0 DEFAULT, 1 LAZY, 2 ATOMIC, 3
        // UNDISPATCHED. For example, mask 0 with start 1 gives a lazy job, and an out-of-range
        // start throws.
        CoroutineStart launchStart = (mask & 2) != 0 ? CoroutineStart.DEFAULT : CoroutineStart.values()[start];
        return BuildersKt.launch(scope, launchContext, launchStart, block);
    }

    /**
     * Lets the intent start from a context outside an activity (the app context): a new task when
     * newTask.
     */
    public static Intent markChooser(Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The intent is changed in place and returned, not copied.
        return intent;
    }
}
