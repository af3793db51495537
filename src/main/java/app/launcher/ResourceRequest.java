/*
 * Pairs a job's input list with its result holder; both references are final and stored as given,
 * and the list is not copied.
 */
package app.launcher;

import java.util.List;

/** A job handed to the shell that runs it: its input sources and the result its output goes to. */
public final class ResourceRequest {
    public final List<Resource> resources;
    public final ObjectHolder result;

    public ResourceRequest(List<Resource> resources, ObjectHolder result) {
        this.resources = resources;
        this.result = result;
    }
}
