/*
 * Holds the two values a licence token check needs. Both are final and set once in the
 * constructor, which takes them as given, nulls included.
 */
package app.launcher;

import java.security.PublicKey;

/**
 * What a licence token is checked against: the licence server's public key and the id of this
 * device, which the token's "did" claim must name.
 */
public class PublicKeyHolder {
    public final PublicKey publicKey;
    public final String deviceId;

    public PublicKeyHolder(PublicKey publicKey, String deviceId) {
        this.publicKey = publicKey;
        this.deviceId = deviceId;
    }
}
