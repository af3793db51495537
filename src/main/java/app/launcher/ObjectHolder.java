/*
 * Plain result holder whose two lists start as the shared empty list; RETRY and FAILURE are
 * separate singletons holding the same contents, so callers tell them apart by identity, not by
 * content.
 */
package app.launcher;

import java.util.Collections;
import java.util.List;

/**
 * The result of a root-shell job (ResultTask): the lines it printed (tags) and the lines of its
 * error output (selected, null when the error output was merged into tags). RETRY is handed over
 * when the shell failed in a way worth trying again, FAILURE when the job could not run.
 */
public final class ObjectHolder implements HandlerTarget {
    public static final ObjectHolder RETRY = new ObjectHolder();
    public static final ObjectHolder FAILURE = new ObjectHolder();

    public List<String> tags = Collections.emptyList();
    public List<String> selected = Collections.emptyList();
}
