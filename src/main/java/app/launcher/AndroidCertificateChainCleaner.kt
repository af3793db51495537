/*
 * Validates a server chain through the platform trust manager extensions for the given hostname
 * and returns the chain they build; failures become SSLPeerUnverifiedException. Equality follows
 * the identity of the wrapped trust manager.
 */
package app.launcher

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

internal class AndroidCertificateChainCleaner(
    private val trustManager: X509TrustManager,
    private val trustManagerExtensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

    override fun equals(other: Any?): Boolean = other is AndroidCertificateChainCleaner && other.trustManager === trustManager

    /**
     * The identity hash matches equals, which compares trust managers by reference.
     */
    override fun hashCode(): Int = System.identityHashCode(trustManager)

    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        @Suppress("UNCHECKED_CAST")
        val certificates = (chain as List<X509Certificate>).toTypedArray()
        return try {
            @Suppress("UNCHECKED_CAST")
            trustManagerExtensions.checkServerTrusted(certificates, "RSA", hostname) as List<Certificate>
        } catch (e: CertificateException) {
            // The CertificateException stays attached as the cause.
            throw SSLPeerUnverifiedException(e.message).apply { initCause(e) }
        }
    }
}
