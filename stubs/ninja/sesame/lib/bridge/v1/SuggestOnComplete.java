// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

/** Receives the results of a query made through SearchAdapter.requestQuery. */
public interface SuggestOnComplete {
    void onComplete(SearchResults results);
}
