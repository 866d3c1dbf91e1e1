/*
 * Checks SSL pinning driven by Remote Config. The app stores whether pinning is on and which
 * public key hashes to trust, and SslClientFactory hands out a Volley RequestQueue that trusts
 * either the platform or only the listed keys. A local HTTPS server with a self-signed certificate
 * is the target: the platform's trust refuses it, and a listed hash of its key lets it answer ok.
 * Each Remote Config result goes through ActivityResultHandler, which writes
 * KEY_ENABLED_SSL_PINNING and KEY_PUBLIC_HASH_CODES into SessionStorage's local storage. Conscrypt
 * is off, so TLS runs on the JDK's provider.
 */
package com.obvono.libraries.session

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.tasks.Tasks
import com.obvono.libraries.common.main.ActivityResultHandler
import com.obvono.libraries.session.localstorage.SessionStorage
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** An HTTPS server with a self-signed key (test resource clinic-tls.p12), which no platform trusts. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SslPinningTest {
    private val clinic = AppDriver.server()
    private val password = "changeit".toCharArray()
    /**
     * The same store serves the server's key and the pin computed below, so the two always match.
     */
    private val keys = KeyStore.getInstance("PKCS12").apply {
        SslPinningTest::class.java.getResourceAsStream("clinic-tls.p12").use { load(it, password) }
    }
    /**
     * Binds to loopback on a port the system picks and answers every path with status 200 and the
     * two bytes ok.
     */
    private val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers
        // Without trust managers the server presents its own key.
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("ok".toByteArray()) } }
        start()
    }

    @After
    fun stop() {
        https.stop(0)
        clinic.stop()
    }

    @Test
    fun remoteConfigTurnsPinningOnAndOnlyAListedKeyIsTrusted() {
        val driver = AppDriver(clinic).start()
        val settings = GlobalContext.get().get<SessionStorage>().localStorage.entries
        val factory = GlobalContext.get().get<SslClientFactory>()
        // Queues a GET and idles until one of the two callbacks fills answer; any error counts as
        // refused.
        fun fetch(queue: RequestQueue): String {
            var answer: String? = null
            queue.add(StringRequest(Request.Method.GET, "https://127.0.0.1:${https.address.port}/", { answer = it }, { answer = "refused" }))
            driver.idleUntil { answer != null }
            return answer!!
        }
        // Offline, the start's Remote Config fetch fails: no pinning, the platform's trust.
        driver.idleUntil { settings["KEY_ENABLED_SSL_PINNING"] != null }
        assertEquals("false", settings["KEY_ENABLED_SSL_PINNING"])
        // Without pinning, the factory returns the app's shared RequestQueue from Koin.
        assertSame(GlobalContext.get().get<RequestQueue>(), factory.getRequestQueue())
        // The self-signed certificate fails the platform's validation.
        assertEquals("refused", fetch(factory.getRequestQueue()))

        // A fetch that brings the keys (here Remote Config's defaults stand for the server's values).
        val pin = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-256").digest(keys.getCertificate("clinic").publicKey.encoded))
        fun remoteConfig(hashes: String) {
            // The defaults are set first, then the handler is told the fetch succeeded, so it
            // reads the new values.
            val set = driver.activity.mFirebaseRemoteConfig
                .setDefaultsAsync(mapOf("enable_ssl_pinning" to true, "public_key_hash" to hashes))
            driver.idleUntil { set.isComplete }
            ActivityResultHandler<Boolean>(driver.activity, 2).onComplete(Tasks.forResult(true))
        }
        // The hashes are one string split on comma and space, and listing the server's pin among
        // them is enough.
        remoteConfig("47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=, $pin")
        assertEquals("true", settings["KEY_ENABLED_SSL_PINNING"])
        // getRequestQueue is asked again after each change, so it reflects the current settings.
        assertEquals("ok", fetch(factory.getRequestQueue()))
        remoteConfig("47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=")
        // With only the other hash, the server's key is no longer trusted.
        assertEquals("refused", fetch(factory.getRequestQueue()))

        // A failed fetch turns pinning off and keeps the hashes.
        ActivityResultHandler<Boolean>(driver.activity, 2).onComplete(Tasks.forException(Exception("offline")))
        assertEquals("false", settings["KEY_ENABLED_SSL_PINNING"])
        // The last stored list, here the single hash, is kept.
        assertEquals("47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=", settings["KEY_PUBLIC_HASH_CODES"])
    }
}
