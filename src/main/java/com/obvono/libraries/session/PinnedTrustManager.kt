/*
 * Checks TLS server certificates against pinned public keys, in one of two modes fixed by the
 * constructor. Built from an SslClientFactory (type 0), checkServerTrusted hashes the leaf
 * certificate's public key with SHA-256, Base64-encodes it and accepts it only if it equals an
 * entry in the comma-separated list stored under KEY_PUBLIC_HASH_CODES. Built with no argument
 * (type 1), it goes through checkPublicKey, which checks the auth type, runs the chain past the
 * platform trust managers and compares the leaf key's hex form with pins. Failures surface as
 * SSLHandshakeException or CertificateException.
 */
package com.obvono.libraries.session

import android.net.http.X509TrustManagerExtensions

import androidx.health.connect.client.records.F

import ie.imobile.extremepush.util.g

import java.io.IOException
import java.math.BigInteger
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Locale

import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Type 0 checks the server key against the hashes stored through [SslClientFactory];
 * any other type checks it against the [Set] of public keys held in [pins].
 */
class PinnedTrustManager : X509TrustManager {

    /**
     * 0 when built from an SslClientFactory, 1 otherwise; never changed afterwards.
     */
    private val type: Int
    /**
     * In type 0 this holds the SslClientFactory; in type 1 it is read as a Set of key strings, may
     * be assigned after construction, and null skips the key comparison.
     */
    var pins: Any? = null

    constructor() {
        type = 1
    }

    constructor(sslClientFactory: SslClientFactory) {
        type = 0
        pins = sslClientFactory
    }

    // Client certificates are not checked.
    private fun checkClientChain(chain: Array<out X509Certificate>?, authType: String?) {
    }

    @Throws(IOException::class, CertificateException::class)
    fun checkPublicKey(chain: Array<out X509Certificate>?, authType: String?) {
        // The cast is unchecked, so a value that is not a Set throws ClassCastException before the
        // chain is examined.
        val keys = pins as Set<*>?
        if (chain == null) {
            throw IllegalArgumentException("checkServerTrusted: X509Certificate array is null")
        }
        if (chain.isEmpty()) {
            throw IllegalArgumentException("checkServerTrusted: X509Certificate is empty")
        }
        // Because && binds tighter than ||, null fails, and any other value fails only if it
        // matches none of the four names case-insensitively; "ecdhe_rsa" passes.
        if (authType == null || !authType.equals("RSA", ignoreCase = true)
            && !authType.equals("ECDHE_RSA", ignoreCase = true)
            && !authType.equals("ECDHE_ECDSA", ignoreCase = true)
            && !authType.equals("GENERIC", ignoreCase = true)
        ) {
            throw CertificateException("checkServerTrusted Failure: AuthType is not allowed")
        }
        // Validate the chain against the system trust store first
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance("X509")
            trustManagerFactory.init(null as KeyStore?)
            for (manager in trustManagerFactory.trustManagers) {
                // Every trust manager from the default factory must accept the chain; any
                // exception, a rejection included, is rethrown wrapped in CertificateException.
                X509TrustManagerExtensions(manager as X509TrustManager).checkServerTrusted(chain, authType, "")
            }
        } catch (e: Exception) {
            throw CertificateException(e)
        }
        val publicKey = chain[0].publicKey
        // Signum 1 reads the encoded key as a positive number, and toString(16) gives lowercase
        // hex without leading zeros, so leading bytes 0x0A 0xFF give "aff".
        val publicKeyString = BigInteger(1, publicKey.encoded).toString(16)
        if (keys != null) {
            // Uppercased before lookup, so entries in pins must be uppercase hex of the full
            // encoded key.
            if (!keys.contains(publicKeyString.uppercase())) {
                F.a_2 = "checkServerTrusted: Expected public key: $keys, got public key:$publicKeyString"
                throw IOException(F.a_2)
            }
        } else {
            g.c(
                ie.imobile.extremepush.network.security.a::class.java.simpleName,
                "Public key set as null, so public key checking is disabled!"
            )
        }
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // Client certificates are not checked.
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        when (type) {
            0 -> {
                // Only the leaf certificate is examined in this mode.
                val certificate: Certificate = chain!![0]
                val sslClientFactory = pins as SslClientFactory
                val publicKey = certificate.publicKey
                // The pin is the Base64 form of the SHA-256 digest of the leaf certificate's public key
                val digest = MessageDigest.getInstance("SHA-256").digest(publicKey.encoded)
                val hexBuilder = StringBuilder()
                for (byte in digest) {
                    // Masking with 0xff maps signed bytes to 0–255, and single digits get a
                    // leading zero: byte -1 gives "ff", byte 5 gives "05".
                    val hex = Integer.toHexString(byte.toInt() and 0xff)
                    if (hex.length == 1) {
                        hexBuilder.append("0")
                    }
                    hexBuilder.append(hex)
                }
                val hexHash = hexBuilder.toString().lowercase(Locale.getDefault())
                val encoder = Base64.getEncoder()
                // Parsing the hex back in pairs restores the digest bytes, so the result is plain
                // Base64 of the 32-byte digest, a 44-character string ending in "=".
                val encodedHash = encoder.encodeToString(
                    hexHash.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
                )
                // A missing list becomes "", which splits into one empty entry and never matches;
                // entries are trimmed, so "a=, b=" matches both.
                val pinnedHashes =
                    sslClientFactory.storage.localStorage.entries[SslClientFactory.KEY_PUBLIC_HASH_CODES] as String?
                if ((pinnedHashes ?: "").split(",").any { encodedHash == it.trim() }) {
                    return
                }
                throw SSLHandshakeException("Public key pinning failure: public key hashes don't match")
            }

            else -> {
                try {
                    checkPublicKey(chain, authType)
                } catch (e: IOException) {
                    throw CertificateException(e)
                }
            }
        }
    }

    /**
     * Returns no issuers; the checks above do not read this list.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }
}
