// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

import android.content.Intent;

/** One action of a Sesame shortcut: a category such as "open" or "call", a label and its intent. */
public final class ShortcutAction {
    public final String category;
    public final String label;
    public final Intent intent;

    public ShortcutAction(String category, String label, Intent intent) {
        this.category = category;
        this.label = label;
        this.intent = intent;
    }
}
