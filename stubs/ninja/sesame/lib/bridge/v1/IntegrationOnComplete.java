// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

/** Result of SesameFrontend.setIntegrationState: true when the new state was taken. */
public interface IntegrationOnComplete {
    void onComplete(boolean granted);
}
