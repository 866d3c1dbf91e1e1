/*
 * Supplies the Volley request queue to use, based on a pinning flag in session storage. With the
 * flag on, each call builds a new queue whose TLS connections are checked by a PinnedTrustManager
 * in hash mode; otherwise the injected queue is returned. PinnedTrustManager also reads the stored
 * hashes through storage.
 */
package com.obvono.libraries.session

import android.content.Context

import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.obvono.libraries.session.localstorage.SessionStorage

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class SslClientFactory(
  private val context: Context,
  val storage: SessionStorage,
  private val requestQueue: RequestQueue
){

  companion object {
    internal const val KEY_ENABLED_SSL_PINNING = "KEY_ENABLED_SSL_PINNING"
    internal const val KEY_PUBLIC_HASH_CODES = "KEY_PUBLIC_HASH_CODES"
  }

  fun getRequestQueue(): RequestQueue {
    // toBooleanStrictOrNull accepts only exactly "true" or "false", so "TRUE" or a missing entry
    // falls back to false.
    val enableSslPinning =
      (storage.localStorage.values[KEY_ENABLED_SSL_PINNING] as String?)?.toBooleanStrictOrNull() ?: false
    return when (enableSslPinning) {
      true -> {
        // A new trust manager, context and queue are created on every call while pinning is on.
        val trustManager = PinnedTrustManager(this)
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        val sslSocketFactory : SSLSocketFactory = sslContext.socketFactory
        val hurlStack = HurlStack(null, sslSocketFactory)
        Volley.newRequestQueue(context, hurlStack)
      }
      false -> requestQueue
    }
  }
}
