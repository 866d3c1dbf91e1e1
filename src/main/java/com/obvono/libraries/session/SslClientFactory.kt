package com.obvono.libraries.session

import android.content.Context

import androidx.health.connect.client.records.h

import com.android.volley.k
import com.obvono.libraries.session.localstorage.SessionStorage

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

import retrofit2.A

class SslClientFactory(
  private val context: Context,
  val storage: SessionStorage,
  private val requestQueue: k
){

  companion object {
    internal const val KEY_ENABLED_SSL_PINNING = "KEY_ENABLED_SSL_PINNING"
    internal const val KEY_PUBLIC_HASH_CODES = "KEY_PUBLIC_HASH_CODES"
  }

  fun getRequestQueue(): k {
    val enableSslPinning =
      (storage.cache.values[KEY_ENABLED_SSL_PINNING] as String?)?.toBooleanStrictOrNull() ?: false
    return when (enableSslPinning) {
      true -> {
        val trustManager = PinnedTrustManager(this)
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        val sslSocketFactory : SSLSocketFactory = sslContext.socketFactory
        val hurlStack = A(sslSocketFactory)
        h.i(context, hurlStack)
      }
      false -> requestQueue
    }
  }
}
