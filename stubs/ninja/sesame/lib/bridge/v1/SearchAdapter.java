// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers queries from the shortcuts SesameFrontend holds: a shortcut matches when its label
 * contains the term, ignoring case. Each answer goes to the listener with the next iteration
 * number.
 */
public final class SearchAdapter {
    private final SuggestOnComplete listener;
    private int iter;

    public SearchAdapter(SuggestOnComplete listener) {
        this.listener = listener;
    }

    public void requestQuery(String term) {
        String needle = term == null ? "" : term.toLowerCase(Locale.ROOT);
        List<SesameShortcut> matches = new ArrayList<>();
        for (SesameShortcut shortcut : SesameFrontend.storedShortcuts()) {
            if (shortcut.plainLabel.toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(shortcut);
            }
        }
        SearchResults results;
        synchronized (this) {
            results = new SearchResults(term, ++iter, matches, this);
        }
        if (listener != null) {
            listener.onComplete(results);
        }
    }
}
