/*
 * Has no fields and no state; toString returns one constant text, the same for every instance.
 */
package app.launcher

/**
 * The public key licence tokens are checked with (X.509, base64). The licence server's key is not
 * part of these sources, so this holds no key: its text is empty, the RSA key spec made from it is
 * rejected, and the checks take their error paths (PurchaseVerifier ends its token refresh,
 * ProRepository counts no token as valid). No purchase is unlocked through it.
 */
class EncodedPublicKey {
    override fun toString(): String = ""
}
