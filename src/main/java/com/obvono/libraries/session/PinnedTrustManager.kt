package com.obvono.libraries.session

import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Locale

import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.X509TrustManager

/**
 * Checks the server key against the hashes stored through [SslClientFactory].
 */
class PinnedTrustManager(private val sslClientFactory: SslClientFactory) : X509TrustManager {

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // Client certificates are not checked.
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        val certificate: Certificate = chain!![0]
        val publicKey = certificate.publicKey
        // The pin is the Base64 form of the SHA-256 digest of the leaf certificate's public key
        val digest = MessageDigest.getInstance("SHA-256").digest(publicKey.encoded)
        val hexBuilder = StringBuilder()
        for (byte in digest) {
            val hex = Integer.toHexString(byte.toInt() and 0xff)
            if (hex.length == 1) {
                hexBuilder.append("0")
            }
            hexBuilder.append(hex)
        }
        val hexHash = hexBuilder.toString().lowercase(Locale.getDefault())
        val encoder = Base64.getEncoder()
        val encodedHash = encoder.encodeToString(
            hexHash.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        )
        val pinnedHashes =
            sslClientFactory.storage.localStorage.entries[SslClientFactory.KEY_PUBLIC_HASH_CODES] as String?
        if ((pinnedHashes ?: "").split(",").any { encodedHash == it.trim() }) {
            return
        }
        throw SSLHandshakeException("Public key pinning failure: public key hashes don't match")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }
}
