/*
 * Holds a client id together with the public key and device id kept by PublicKeyHolder, which
 * tokens are checked against.
 */
package app.launcher;

import java.security.PublicKey;

/** The licence login of one client: its id, plus the key and device the issued token is checked against. */
public final class LoginConfig extends PublicKeyHolder {
    public final String clientId;

    /**
     * The key and device go to the superclass; only clientId is stored here.
     */
    public LoginConfig(String clientId, PublicKey publicKey, String deviceId) {
        super(publicKey, deviceId);
        this.clientId = clientId;
    }
}
