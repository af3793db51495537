package app.launcher;

/**
 * Marker interface with no members, typed by the result it stands for.
 */
public interface TaskResult<ResultT> {}
