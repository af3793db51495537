/*
 * Subclasses run a request's resources in process, which may throw IOException; replaceMode is a
 * plain public flag, false until a caller sets it.
 */
package app.launcher;

import java.io.IOException;

/**
 * The shell a job runs in (ResourceGroup.owner). In replaceMode the job's error output is merged
 * into its output. process runs the job's inputs and collects what the shell prints.
 */
public abstract class ResourceOwner {
    public boolean replaceMode;

    public abstract void process(ResourceRequest request) throws IOException;
}
