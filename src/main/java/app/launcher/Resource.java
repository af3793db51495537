/*
 * Redeclaring close without throws lets callers close one without catching IOException.
 */
package app.launcher;

import java.io.Closeable;

/** An input of a root-shell job (commands or a stream), closed once the job has run. */
public interface Resource extends Closeable {
    @Override
    void close();
}
