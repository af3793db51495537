package app.launcher;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class ResourceGroup extends ResourceHelper.Base implements Closeable {
    public final List<Resource> resources = new ArrayList<>();
    public ResourceOwner owner;
    public List<String> tags;
    /** The lines the job's error output goes to (the same list as tags when merged). */
    public List<String> selected;
    public List<String> aliases;

    @Override
    public void close() {
        // Closes in list order; a throwing close stops the loop, leaving later resources open.
        for (Resource resource : resources) resource.close();
    }
}
