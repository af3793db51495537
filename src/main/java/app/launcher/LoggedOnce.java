/*
 * Records each message string once in the shared sink's logged set.
 */
package app.launcher;

import java.util.HashSet;

public class LoggedOnce {
    public static LogSink instance = new SetLogSink();

    public static void logOnce(String str) {
        // instance must still be a SetLogSink, or this cast throws ClassCastException.
        SetLogSink setLogSink = (SetLogSink) instance;
        HashSet<String> hashSet = (HashSet<String>) setLogSink.logged;
        // A repeated string, such as "x" passed twice, is stored only once; the second call
        // changes nothing.
        if (!hashSet.contains(str)) {
            setLogSink.logged.add(str);
        }
    }

    public static void logOnce(String str, Throwable th) {
        SetLogSink setLogSink = (SetLogSink) instance;
        HashSet<String> hashSet = (HashSet<String>) setLogSink.logged;
        if (!hashSet.contains(str)) {
            setLogSink.logged.add(str);
        }
    }
}
