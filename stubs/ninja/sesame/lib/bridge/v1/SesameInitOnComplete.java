// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

/** Told when the bridge to the Sesame app connects or goes away (see SesameFrontend.init). */
public interface SesameInitOnComplete {
    void onConnect();

    void onDisconnect();
}
