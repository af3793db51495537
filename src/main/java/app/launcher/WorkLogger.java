package app.launcher;

import android.util.Log;

/**
 * Logging facade; unless sInstance is set beforehand, a LogcatLogger at DEBUG level is used.
 */
public abstract class WorkLogger {

    //-- Sub-Logger classes

    public static class LogcatLogger extends WorkLogger {

        /**
         * Minimum priority; a call passes only when level <= its own priority (Log.DEBUG 3, INFO
         * 4, WARN 5, ERROR 6).
         */
        public int level;

        public LogcatLogger(int level) {
            this.level = level;
        }

        @Override // WorkLogger
        public void debug(String ignoredTag, String ignoredMessage, Throwable... throwables) {
            if (level <= Log.DEBUG) {
                Throwable throwable = null;
                // Only the first throwable is considered; any further ones are ignored.
                if (throwables.length >= 1) {
                    throwable = throwables[0];
                }
            }
        }

        @Override // WorkLogger
        public void error(String ignoredTag, String ignoredMessage, Throwable... throwables) {
            if (level <= Log.ERROR) {
                Throwable throwable = null;
                if (throwables.length >= 1) {
                    throwable = throwables[0];
                }
            }
        }

        @Override // WorkLogger
        public void info(String ignoredTag, String ignoredMessage, Throwable... throwables) {
            if (level <= Log.INFO) {
                Throwable throwable = null;
                if (throwables.length >= 1) {
                    throwable = throwables[0];
                }
            }
        }

        @Override // WorkLogger
        public void warning(String ignoredTag, String ignoredMessage, Throwable... throwables) {
            if (level <= Log.WARN) {
                Throwable throwable = null;
                if (throwables.length >= 1) {
                    throwable = throwables[0];
                }
            }
        }
    }

    public static WorkLogger sInstance;

    /**
     * With Log.DEBUG as the threshold, debug, info, warning and error calls all pass the level
     * check.
     */
    private static final int MAX_PRIORITY = Log.DEBUG;

    /**
     * Returns an instance of the {@link WorkLogger} to be used for logging events.
     *
     * @return The {@link WorkLogger} instance to log events
     */
    public static WorkLogger getInstance() {
        // Locking on the class ensures concurrent first calls create a single default logger. A
        // logger already assigned to sInstance is kept.
        synchronized (WorkLogger.class) {
            if (sInstance == null) {
                // Ensure a WorkLogger exists.
                sInstance = new LogcatLogger(MAX_PRIORITY);
            }
            return sInstance;
        }
    }

    /**
     * Constructs a tag for logging purposes by prefixing {@code "WM-"} to the component name
     * {@code componentName}, keeping at most its first 20 characters.
     *
     * @param componentName The component name
     * @return A conformant logging tag for {@link WorkLogger}
     */
    public static String createTag(String componentName) {
        int componentLength = componentName.length();

        // Capacity 23 covers the 3-character prefix plus at most 20 name characters. Example: a
        // 25-character name yields "WM-" plus its first 20, so 23 characters.
        StringBuilder tag = new StringBuilder(23);
        tag.append("WM-");
        // A name of exactly 20 characters takes this branch and comes out unchanged. A null name
        // throws at length() above.
        if (componentLength >= 20) {
            // If the component name is too long, truncate it.
            tag.append(componentName.substring(0, 20));
        } else {
            // Otherwise, we have enough room, just append it.
            tag.append(componentName);
        }

        return tag.toString();
    }

    /**
     * Logs events at the {@link Log#DEBUG} level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param args    Optional throwables to log with the message.
     */
    public abstract void debug(String tag, String message, Throwable... args);

    /**
     * Logs events at the {@link Log#ERROR} level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param args    Optional throwables to log with the message.
     */
    public abstract void error(String tag, String message, Throwable... args);

    /**
     * Logs events at the {@link Log#INFO} level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param args    Optional throwables to log with the message.
     */
    public abstract void info(String tag, String message, Throwable... args);

    /**
     * Logs events at the {@link Log#WARN} level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param args    Optional throwables to log with the message.
     */
    public abstract void warning(String tag, String message, Throwable... args);

}
