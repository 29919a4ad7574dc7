/*
 * Finds a certificate's issuer among a fixed set of CA certificates. CAs are grouped by subject
 * name. findIssuer takes the group matching the certificate's issuer name and returns the first
 * CA, in insertion order, whose public key verifies the signature, or null.
 */
package pinning

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class IssuerCertificateFinder(vararg caCerts: X509Certificate) : CertificateFinder {
    val certificatesByIssuer = LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>()

    init {
        for (certificate in caCerts) {
            val subject = certificate.subjectX500Principal
            // Equal duplicate CAs collapse into one set entry, while different CAs sharing a
            // subject stay together in one group.
            certificatesByIssuer.getOrPut(subject, { LinkedHashSet() }).add(certificate)
        }
    }

    override fun findIssuer(certificate: X509Certificate): X509Certificate? {
        val issuerX500Principal = certificate.issuerX500Principal
        val candidateCerts = certificatesByIssuer[issuerX500Principal]
        if (candidateCerts != null) {
            for (candidate in candidateCerts) {
                if (try {
                            certificate.verify(candidate.publicKey)
                            true
                        } catch (e: Exception) {
                            false
                        }
                ) {
                    return candidate
                }
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        return other === this || other is IssuerCertificateFinder
                && other.certificatesByIssuer == certificatesByIssuer
    }

    override fun hashCode(): Int {
        return certificatesByIssuer.hashCode()
    }
}
