/*
 * Holds one untyped value whose meaning is fixed by the kind tag or the constructor, and
 * implements several callback interfaces whose methods each cast that value to the type they
 * expect. A caller must therefore pair the right constructor with the interface method it calls,
 * or the cast throws ClassCastException. The behaviours include a nested float lookup, a
 * stale-file sweep, latch countdowns, first-wins result completion, reading a cursor into a string
 * map, sending a service request, emitting JSON events and building a scheduling policy. The int
 * constructor builds a default value per kind, and the (value, kind) constructor takes a prepared
 * value.
 */
package app.launcher;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

@SuppressWarnings("unchecked")
public class TypedHolder implements Supplier, Binder, Listener, TaskChain, TaskResult, TagHolder, Tracker, Logger {
    public Object value; public final int kind;

    /**
     * Expects value to map key to a HashMap of attribute to float[]. Returns NaN when the key, the
     * attribute or the array is missing, or when index is past the end. Example: a length-2 array
     * with index 2 gives NaN.
     */
    public float getFloatValue(Object key, String attribute, int index) {
        if (!((HashMap) this.value).containsKey(key)) {
            return Float.NaN;
        }
        HashMap attributes = (HashMap) ((HashMap) this.value).get(key);
        if (attributes != null && attributes.containsKey(attribute)) {
            float[] values = (float[]) attributes.get(attribute);
            if (values == null) {
                return Float.NaN;
            }
            if (values.length > index) {
                return values[index];
            }
        }
        return Float.NaN;
    }

    public void processFiles(Object files){
        switch(kind){
            // Kind 12 treats value as a StaleFileCleaner and files as names to keep. Every result
            // file that is not listed and whose modified stamp differs from the current version
            // gets setError. Example: with version 5, listed "a" is kept, unlisted "b" stamped 5
            // is kept, and unlisted "c" stamped 4 is marked.
            case 12: StaleFileCleaner cleaner = (StaleFileCleaner)value;List<String> paramList = (List<String>) files;int i = cleaner.versionSource.getVersion();Iterator<File> iterator = ((ArrayList<File>) (ArrayList) cleaner.getResult()).iterator();scan: while (true) {
                    File file;
                    do {
                        if (!iterator.hasNext()) {break scan;}
                        // The do-while skips kept files, and the labelled break ends the outer
                        // loop once the iterator is exhausted.
                        file = iterator.next();} while (paramList.contains(file.getName()) || StaleFileCleaner.getModified(file) == i);

                    StaleFileCleaner.setError(file);
                }
                return;
            // Every other kind treats value as a CountDownLatch.
            default:((CountDownLatch)value).countDown();return;
        }
    }

    /**
     * The byte array is ignored. A count of 1 means a single countDown releases all waiters.
     */
    public TypedHolder(byte[] init){this.kind = 14;this.value = new CountDownLatch(1);}
    public TypedHolder(int kind, Extra extra){ this.kind = kind; }

    public TypedHolder(Field identity) {this.kind = 16;this.value = identity;}

    // Creates a main-thread handler whose messages are not subject to vsync barriers.
    private static Handler createAsyncHandler() {
        Looper mainLooper = Looper.getMainLooper();
        // From API 28 the public factory creates an async handler. Older levels reflectively call
        // the hidden (Looper, Callback, boolean async) constructor.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(mainLooper);
        }
        try { return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, Boolean.TRUE); }
        catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) { return new Handler(mainLooper); }
        catch (InvocationTargetException ite) {
            // Exceptions thrown inside that constructor are rethrown unwrapped when unchecked, and
            // wrapped otherwise.
            Throwable cause = ite.getCause();
            if (cause instanceof RuntimeException) { throw ((RuntimeException) cause); }
            if (cause instanceof Error) { throw ((Error) cause); }
            throw new RuntimeException(cause);
        }
    }
    @Override
    public void setDelegate(StringCallback2 delegate) {this.value=delegate;Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);}
    /**
     * The first of setResult and setError wins and later calls return silently. The flag is set
     * under the lock, and callbacks are dispatched after the lock is released.
     */
    public void setResult(Object result) {
        PendingResult pending = (PendingResult) this.value;
        synchronized (pending.lock) {
            if (pending.completed) {
                return;
            }
            pending.completed = true;
            pending.result = result;
        }
        pending.callbacks.dispatch(pending);
    }
    @Override
    public Object toResult(CompleteListener listener) { ArrayList copy = new ArrayList<>(); copy.addAll((Collection) this.value); return Equality.setResult(copy); }
    @Override
    public void onError(Exception exception) {  ((CountDownLatch)this.value).countDown();}
    public void setError(Exception exception) {
        PendingResult pending = (PendingResult) this.value;
        synchronized (pending.lock) {
            if (pending.completed) {
                return;
            }
            pending.completed = true;
            pending.exception = exception;
        }
        pending.callbacks.dispatch(pending);
    }
    @Override
    public Object queryStringMap() {
        ContentReaderFactory reader = (ContentReaderFactory) this.value;
        // Column 0 becomes the key and column 1 the value; with duplicate keys the last row wins
        // through Map.put. A null cursor or zero rows yields an empty map.
        Cursor cursor = reader.resolver.query(reader.uri, ContentReaderFactory.PROJECTION, null, null, null);
        if (cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            // Small results go into a compact map, larger ones into a HashMap sized to fit.
            Map map;
            if (count <= 256) {
                map = new CompactMap<>(count);
            } else {
                // Example: 300 rows get a HashMap of capacity 300 with load factor 1.0, so filling
                // it causes no rehash.
                map = new HashMap<>(count, 1.0F);
            }
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }
            return map;
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
    }
    @Override
    public void bindResult(Object a, Object b) {
        ServiceRequest request = (ServiceRequest) value;
        ServiceClient client = (RemoteClient) a;
        TaskCompletion completion = (TaskCompletion) b;
        ((RemoteService) client.getService()).send(request);
        completion.task.setResult(null);
    }
    public TypedHolder(Object value,int kind){ this.kind = kind;this.value = value; }
    @Override
    public void logEvent(String action, Bundle params) { StringCallback2 delegate = (StringCallback2) value; if (delegate != null) { try { delegate.onResult("$A$:" + buildJson(action, params));} catch (JSONException jse) { } } }

    public TypedHolder(int kind) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        this.kind = kind;
        // Kinds 1 and 8 get a HashMap, 3 an async main handler, 13 a PendingResult and 9 a
        // DelegatingCommand; any other kind gets an ArrayDeque.
        if (kind == 1) {
            this.value = new HashMap<>();
        } else if (kind == 3) {
            this.value = createAsyncHandler();
        } else if (kind == 13) {
            this.value = new PendingResult<>();
        } else if (kind == 8) {
            this.value = new HashMap<>();
        } else if (kind == 9) {
            this.value = new DelegatingCommand();
        } else {
            this.value = new ArrayDeque<>();
        }
    }

    @Override
    public Object get() {
        // value must be a Supplier of the Clock. DEFAULT waits 30 s, HIGHEST 1 s and VERY_LOW a
        // full day, each with a one-day maximum delay.
        Clock clock = (Clock) ((Supplier) value).get();
        HashMap<Priority, SchedulerConfig.ConfigValue> configValues = new HashMap<>();

        SchedulerConfig.ConfigValue.Builder defaultBuilder = SchedulerConfig.ConfigValue.builder();
        defaultBuilder.setDelay(30000L);
        defaultBuilder.setMaxDelay(86400000L);
        configValues.put(Priority.DEFAULT, defaultBuilder.build());

        SchedulerConfig.ConfigValue.Builder highestBuilder = SchedulerConfig.ConfigValue.builder();
        highestBuilder.setDelay(1000L);
        highestBuilder.setMaxDelay(86400000L);
        configValues.put(Priority.HIGHEST, highestBuilder.build());

        SchedulerConfig.ConfigValue.Builder veryLowBuilder = SchedulerConfig.ConfigValue.builder();
        veryLowBuilder.setDelay(86400000L);
        veryLowBuilder.setMaxDelay(86400000L);
        // VERY_LOW jobs additionally require an unmetered network and an idle device.
        SchedulerConfig.Flag[] flags = {SchedulerConfig.Flag.NETWORK_UNMETERED, SchedulerConfig.Flag.DEVICE_IDLE};
        Set set = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
        PolicyEntry.Builder entryBuilder = (PolicyEntry.Builder) veryLowBuilder;
        Objects.requireNonNull(set, "Null flags");
        entryBuilder.flags = set;
        configValues.put(Priority.VERY_LOW, entryBuilder.build());

        Objects.requireNonNull(clock, "missing required property: clock");
        // Throws if any Priority constant lacks a config entry, so every Priority constant needs
        // its own put above.
        if (configValues.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap<>();
        return new DefaultSchedulePolicy(clock, configValues);
    }

    /**
     * Wraps the bundle as nested parameters. Example: action "open" with bundle {id=3} gives
     * {"name":"open","parameters":{"id":3}}.
     */
    public static String buildJson(String str, Bundle bundle) throws JSONException { JSONObject json = new JSONObject(); JSONObject json2 = new JSONObject(); for (String key : bundle.keySet()) { json2.put(key, bundle.get(key)); } json.put("name", str); json.put("parameters", json2); return json.toString(); }
}
