package app.launcher

/**
 * The public key licence tokens are checked with (X.509, base64). The licence server's own key is
 * not part of these sources: this is a key whose private half was never kept, so no token passes
 * the signature check with it and no purchase is unlocked through it.
 */
class EncodedPublicKey {
    override fun toString(): String = KEY

    private companion object {
        const val KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAosqfvvy5fBgbvnp0mcIiSmdnI6ElnjVfdcCIi4u4X6EIhdvhB+Grpyuu7J/xACMoKv2PQyEBYOsUVpOqqGLeO9V6h2V9zejZ49rQ7xdB+x6eQJuSuwM3QrXxVZ5lU1k7facjtsIIhIIbbVYyaPCTZNmxEZDm8v+tD3mjWc/iZw5L3gCWimmwDUmdEz3PnFeRXZY6fQVY/oxXUmKf9PAvnCV8U9QCF7sgP/4o0Y4ESGJmLVnXkDdzDLInTgZbDI20ZbpV7UzPtdMUgH4M20qI+CQwUIBOZ38/F2Dfd/3F9Kj2ovNsAe4unuswjwLofPbHKWXDm8AqQ5q3WwWvMEgfAwIDAQAB"
    }
}
