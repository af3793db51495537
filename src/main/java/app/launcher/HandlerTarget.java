package app.launcher;

/** What TaskRunnable (kind 6) hands a ResourceHelper.Handler: a job's result. */
public interface HandlerTarget {
}
