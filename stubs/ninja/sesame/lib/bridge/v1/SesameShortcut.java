// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A shortcut as Sesame describes it. type is one of the kinds the callers test for ("appComponent",
 * "quickSearch", "tempDeepLink", "suggestion", ...); componentName is a flattened ComponentName.
 */
public final class SesameShortcut {
    public final String id;
    public final String type;
    public final String packageName;
    public final String componentName;
    public final String plainLabel;
    public final Uri iconUri;
    public final List<ShortcutAction> actions;

    public SesameShortcut(String id, String type, String packageName, String componentName,
            String plainLabel, Uri iconUri, List<ShortcutAction> actions) {
        this.id = id;
        this.type = type;
        this.packageName = packageName;
        this.componentName = componentName;
        this.plainLabel = plainLabel == null ? "" : plainLabel;
        this.iconUri = iconUri;
        this.actions = actions == null
                ? Collections.<ShortcutAction>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(actions));
    }
}
