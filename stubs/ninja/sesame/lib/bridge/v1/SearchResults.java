// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer to one query: the term asked for, the iteration number of the answer (it grows with
 * each answer an adapter gives), the matching shortcuts, and the adapter to ask the next query of.
 */
public final class SearchResults {
    public final String queryTerm;
    public final int iter;
    public final List<SesameShortcut> results;
    public final SearchAdapter adapter;

    public SearchResults(String queryTerm, int iter, List<SesameShortcut> results, SearchAdapter adapter) {
        this.queryTerm = queryTerm;
        this.iter = iter;
        this.results = Collections.unmodifiableList(new ArrayList<>(results));
        this.adapter = adapter;
    }
}
