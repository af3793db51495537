/*
 * Static helpers that callers use one at a time, plus two instance methods for the ResultFactory
 * contract and log filtering. The helpers cover integer state-code checks, index and range checks
 * that build error messages, little-endian byte reads, hashing a list of files into one digest,
 * and view-tree lookups for a lifecycle owner and an input hint. The coroutine helpers create one
 * scope per lifecycle and resume continuations either through a dispatcher or in place on the
 * thread's event loop. Shared state is limited to the lifecycle's scope reference, which
 * getLifecycleScope sets with compare-and-set, and the public static fields.
 */
package app.launcher;

import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import dralalio.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.internal.Symbol;

public class LazyFactory2 implements ResultFactory
{
    public static final int[] ANIMATION_DRAWABLE_ATTRS = {
            android.R.attr.dither,
            android.R.attr.visible,
            android.R.attr.variablePadding,
            android.R.attr.constantSize,
            android.R.attr.enterFadeDuration,
            android.R.attr.exitFadeDuration};

    /**
     * The trailing comments give each attribute's position within this array.
     */
    public static final int[] VIEW_ATTRS = {
            android.R.attr.id, /* 0 */
            android.R.attr.drawable, /* 1 */
    };

    public static final int[] TRANSITION_ATTRS = {
            android.R.attr.drawable,
            android.R.attr.toId,
            android.R.attr.fromId,
            android.R.attr.reversible
    };

    /**
     * Separate marker instances used as state values. Each is its own object, so code can tell
     * them apart by reference.
     */
    public static final Symbol UNDEFINED_STATE = new Symbol("UNDEFINED");
    public static final Symbol REUSABLE_CLAIMED_STATE = new Symbol("REUSABLE_CLAIMED");
    public static final Symbol NONE_STATE = new Symbol("NONE");
    public static final Symbol PENDING_STATE = new Symbol("PENDING");

    /**
     * isLoggable checks the fixed Crashlytics tag on every instance, whichever constructor built
     * it.
     */
    public static final LazyFactory2 CRASHLYTICS_LOGGER = new LazyFactory2("FirebaseCrashlytics");
    public static final ResultFactory INSTANCE = new LazyFactory2();

    public static ClientConfig sConfig;

    public LazyFactory2()
    {
    }

    public LazyFactory2(String tag)
    {
    }

    /**
     * In-progress codes are 2, 3 and 7. isFinalState uses 4, 5 and 6, so no code is in both sets.
     */
    public static boolean isInProgressState(int state)
    {
        return state == 2 || state == 7 || state == 3;
    }

    /**
     * Called only once a position is known to be bad. A negative index is reported before size is
     * checked. Otherwise a negative size throws IllegalArgumentException instead of returning a
     * message. desc, index and size are filled into the message template.
     */
    public static String positionIndexMessage(int index, int size, @NullableDecl String desc)
    {
        if (index < 0) {
            return MessageFormatter.format("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        }
        return MessageFormatter.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    // Returns the scope cached on the lifecycle, creating and registering it on first use.
    public static final LifecycleCoroutineScope getLifecycleScope(LifecycleOwner owner)
    {
        Lifecycle lifecycle = owner.getLifecycle();
        LifecycleCoroutineScopeImpl scope;
        MainCoroutineDispatcher mainDispatcher;
        // If another thread stores its scope first, compareAndSet fails and the loop rereads the
        // reference and returns that scope. The scope built in the losing pass is dropped.
        do {
            scope = (LifecycleCoroutineScopeImpl) lifecycle.mInternalScopeRef.get();
            if (scope != null) {
                return scope;
            }
            CompletableJob job = CoroutineHelpers.supervisorJobDefault(null, 1);
            SchedulerDispatcher defaultDispatcher = DispatcherRegistry.DEFAULT;
            mainDispatcher = MainDispatcherHolder.DISPATCHER;
            MainCoroutineDispatcher immediate = mainDispatcher.getImmediate();
            // The scope's context joins the new job with the main dispatcher's immediate variant.
            CoroutineContext context = CoroutineContext.Element.DefaultImpls.plus((CoroutineContext.Element) job, immediate);
            scope = new LifecycleCoroutineScopeImpl(lifecycle, context);
        } while (!lifecycle.mInternalScopeRef.compareAndSet(null, scope));
        // Only the thread whose compareAndSet succeeded gets here, so this path launches the
        // observer registration once per lifecycle.
        CoroutineHelpers.launchDefault(scope, mainDispatcher.getImmediate(), 0, new RegisterObserverTask(scope, null), 2,
                null);
        return scope;
    }

    // Little-endian unsigned 16-bit value at the given offset.
    public static int readUInt16LE(byte[] bytes, int offset)
    {
        // Masking with 0xff stops sign extension, which would turn byte 0xFF into -1. For bytes
        // 0x34 then 0x12 the result is 0x1234, which is 4660. offset + 1 must lie inside the
        // array.
        int low = bytes[offset] & 0xff;
        return (bytes[offset + 1] & 0xff) << 8 | low;
    }

    public static final View getChildAtOrThrow(ViewGroup group, int index)
    {
        // getChildAt returns null for an index outside the children, and that null becomes an
        // IndexOutOfBoundsException that reports the child count.
        View childAt = group.getChildAt(index);
        if (childAt == null) {
            throw new IndexOutOfBoundsException(TextConcat.build("Index: ", index, ", Size: ")
                    .append(group.getChildCount()).toString());
        }
        return childAt;
    }

    // Looks up the owner tag on the view, then on its ancestors.
    public static LifecycleOwner findLifecycleHolder(View view)
    {
        LifecycleOwner owner = (LifecycleOwner) view.getTag(R.id.view_tree_lifecycle_owner);
        if (owner != null) {
            return owner;
        }
        ViewParent parent = view.getParent();
        View current;
        // The loop climbs until it finds a tagged ancestor or reaches a parent that is not a View,
        // such as the view root. It returns null when no level has the tag.
        for (; owner == null && parent instanceof View; owner = (LifecycleOwner) current.getTag(R.id.view_tree_lifecycle_owner), parent = current.getParent()) {
            current = (View) parent;
        }
        return owner;
    }

    public static void resumeCancellableDefault(Continuation target, Object result, CancelCallback onCancellation,
            int mask)
    {
        // Forwards target and result to resumeCancellable with no cancellation callback.
        resumeCancellable(target, result, null);
    }

    /**
     * Trace: from 5, any other code supersedes, but 5 to 5 falls through to false. From 6,
     * anything but 6 or 5 supersedes. From 4, any other code does. From 3, only 1, 2, 7 and 8 do.
     * From 2, only 1 and 8 do. Every other current code returns false, so supersedesState(3, 7) is
     * true and supersedesState(2, 7) is false.
     */
    public static boolean supersedesState(int current, int next)
    {
        if (current == 5) {
            if (next != 5) {
                return true;
            }
            current = 5;
        }
        if (current == 6 && next != 6 && next != 5) {
            return true;
        }
        if (current == 4 && next != 4) {
            return true;
        }
        if (current == 3 && (next == 2 || next == 7 || next == 1 || next == 8)) {
            return true;
        }
        return current == 2 && (next == 1 || next == 8);
    }

    public static String hashFiles(List files) throws IOException, NoSuchAlgorithmException
    {
        // Throws NoSuchAlgorithmException if no provider supplies this algorithm name. All files
        // feed one digest in list order, so the result is the hash of their concatenated bytes.
        // The lists ["ab"] and ["a","b"] hash the same, and an empty list yields the digest of no
        // input.
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] buffer = new byte[8192];
        for (File file : (List<File>) files) {
            InputStream stream = new FileInputStream(file);
            try {
                int read;
                do {
                    read = stream.read(buffer);
                    // read may return 0 without reaching the end. Only positive counts are hashed,
                    // and -1 ends the loop.
                    if (read > 0) {
                        digest.update(buffer, 0, read);
                    }
                } while (read != -1);
            } catch (Throwable e) {
                // On failure the stream is still closed. A close error is attached as suppressed
                // so the original exception is the one rethrown.
                try {
                    stream.close();
                } catch (Throwable closeError) {
                    SuppressedHelper.INSTANCE.addSuppressed(e, closeError);
                }
                throw e;
            }
            stream.close();
        }
        // URL-safe, no padding, no line wrap
        return Base64.encodeToString(digest.digest(), 11);
    }

    public static boolean isFinalState(int state)
    {
        return state == 5 || state == 6 || state == 4;
    }

    public static void appendShortClassTag(Object o, StringBuilder builder)
    {
        if (o == null) {
            builder.append("null");
        } else {
            // Anonymous classes have an empty simple name. The code then falls back to the full
            // name after its last '.' (char 46), so "a.b.Outer$1" becomes "Outer$1".
            String simpleName = o.getClass().getSimpleName();
            if (simpleName.length() <= 0) {
                simpleName = o.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf(46);
                if (lastIndexOf > 0) {
                    lastIndexOf++;
                    simpleName = simpleName.substring(lastIndexOf);
                }
            }
            builder.append(simpleName);
            builder.append('{');
            // The identity hash is used instead of hashCode, so overridden hashCode methods don't
            // change the tag.
            builder.append(Integer.toHexString(System.identityHashCode(o)));
        }
    }

    public static void checkRange(int start, int end, int size)
    {
        // A range is valid when 0 <= start <= end <= size. The start is checked first, then the
        // end against [0, size], then their order. For checkRange(3, 1, 5) both ends lie within
        // the size, so the message says end index 1 is less than start index 3. A negative size
        // with start >= 0 reaches positionIndexMessage's IllegalArgumentException.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? MessageFormatter.format("end index (%s) must not be less than start index (%s)",
                    Integer.valueOf(end), Integer.valueOf(start)) : positionIndexMessage(end, size, "end index")
                    : positionIndexMessage(start, size, "start index"));
        }
    }

    // Takes the hint from the nearest ancestor that provides one, if the editor has none.
    public static InputConnection fillHintFromParent(InputConnection connection, EditorInfo info, View view)
    {
        // An editor that already has a hint keeps it. Every branch returns the same connection it
        // was given.
        if (connection != null && info.hintText == null) {
            // Only the nearest HintProvider ancestor is used. The walk stops at the first parent
            // that is not a View.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof HintProvider) {
                    info.hintText = ((HintProvider) parent).getHint();
                    return connection;
                }
            }
            return connection;
        }
        return connection;
    }

    // Little-endian unsigned 32-bit value at the given offset.
    public static long readUInt32LE(byte[] bytes, int offset)
    {
        int low = readUInt16LE(bytes, offset);
        // The high half shifted left by 16 can set the int's sign bit, and the mask undoes the
        // sign extension. Bytes FF FF FF FF give int -1, which becomes 4294967295 after the mask.
        return (readUInt16LE(bytes, offset + 2) << 16 | low) & 0xffffffffL;
    }

    public static final float celsiusToFahrenheit(float celsius)
    {
        // Example: 100 becomes 212.
        return celsius * 1.8F + 32.0F;
    }

    public static float clampFloat(float value, float min, float max)
    {
        // Comparisons with NaN are false, so NaN is returned unchanged. min is tested first, so
        // when min exceeds max, low values get min.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static int checkIndex(int index, int size, @NullableDecl String desc)
    {
        // Unlike the position check, index == size is rejected. checkIndex(5, 5, d) throws
        // IndexOutOfBoundsException. A negative index is reported before size is looked at, while
        // a nonnegative index with negative size throws IllegalArgumentException.
        if (index >= 0 && index < size) {
            return index;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                String sizeMessage = new StringBuilder(26).append("negative size: ").append(size).toString();
                throw new IllegalArgumentException(sizeMessage);
            }
            message = MessageFormatter.format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = MessageFormatter.format("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    public static int clampInt(int value, int min, int max)
    {
        // The order matches clampFloat: min wins for low values when min exceeds max.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    // Dispatches when the dispatcher needs it; otherwise resumes in place through the event loop.
    public static final void resumeCancellable(Continuation target, Object result, CancelCallback onCancellation)
    {
        if (target instanceof DispatchedResume) {
            DispatchedResume dispatched = (DispatchedResume) target;
            Object newState = CoroutineHelpers.toState(result, onCancellation);
            if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
                // State and mode are stored before dispatch so the dispatched task reads them when
                // it runs.
                dispatched.state = newState;
                dispatched.resumeMode = 1;
                dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
            } else {
                EventLoopHolder holder = EventLoopHolder.INSTANCE;
                EventLoop eventLoop = EventLoopHolder.getEventLoop();
                // When an unconfined loop is already running on this thread, the resume is queued
                // on it instead of running nested inside the current frame.
                if (eventLoop.isUnconfinedLoopActive()) {
                    dispatched.state = newState;
                    dispatched.resumeMode = 1;
                    eventLoop.dispatchUnconfined(dispatched);
                } else {
                    // Marks the loop in use so resumes made during this call are queued. The count
                    // is decremented on both exits: after the drain, or just before a fatal
                    // rethrow.
                    eventLoop.incrementUseCount(true);
                    try {
                        CoroutineContext context = dispatched.getContext();
                        int jobClassInit = CoroutineJob.CLASS_INIT;
                        CoroutineJob job = context.get(CoroutineJob.Key.INSTANCE);
                        int cancelled;
                        // For a cancelled job, the result is replaced by a failure carrying the
                        // cancellation exception, and a registered cancel callback sees that
                        // exception first.
                        if (job != null && !job.isActive()) {
                            CancellationException e = job.getCancellationException();
                            if (newState instanceof CancelledResult) {
                                ((CancelledResult) newState).onCancellation.invoke(e);
                            }
                            dispatched.resumeWith(new Outcome.Failure(e));
                            cancelled = 1;
                        } else {
                            cancelled = 0;
                        }
                        if (cancelled == 0) {
                            Continuation continuation = dispatched.continuation;
                            Object countOrElement = dispatched.countOrElement;
                            CoroutineContext continuationContext = continuation.getContext();
                            // The continuation's thread-context elements are installed around
                            // resumeWith and restored in finally. When an undispatched completion
                            // exists, restoring waits until clearThreadContext reports true.
                            Object oldValue = ThreadContextKt.updateThreadContext(continuationContext, countOrElement);
                            UndispatchedCoroutine completion;
                            if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                                completion = CoroutineSupport.updateUndispatchedCompletion(continuation,
                                        continuationContext, oldValue);
                            } else {
                                completion = null;
                            }
                            try {
                                dispatched.continuation.resumeWith(result);
                            } finally {
                                if (completion == null || completion.clearThreadContext()) {
                                    ThreadContextKt.restoreThreadContext(continuationContext, oldValue);
                                }
                            }
                        }
                        // Drains the resumes queued during this call before the loop is released.
                        while (eventLoop.processUnconfinedEvent()) {}
                    } catch (Throwable e) {
                        try {
                            dispatched.handleFatalException(e, null);
                        } catch (Throwable fatal) {
                            eventLoop.decrementUseCount(true);
                            throw fatal;
                        }
                    }
                    eventLoop.decrementUseCount(true);
                }
            }
        } else {
            // Continuations without a dispatcher wrapper are resumed directly on the calling
            // thread.
            target.resumeWith(result);
        }
    }

    public static final SourceResult createDefault(SourceSpec spec)
    {
        return CoroutineSupport.create(3, spec);
    }

    @Override
    public Object getValue() {
        CachedFlag<Long> flag = FlagHolder.LONG_FLAG;

        ClockSource source = ClockSource.INSTANCE;
        // The time is narrowed to int and returned boxed as an Integer.
        return (int) (source.getValue().getTime());
    }

    public boolean isLoggable(int logLevel) {
        // 4 is Log.INFO, so INFO, WARN, ERROR and ASSERT always pass. DEBUG and VERBOSE pass only
        // if the platform enables them for the tag.
        return 4 <= logLevel || Log.isLoggable("FirebaseCrashlytics", logLevel);
    }
}
