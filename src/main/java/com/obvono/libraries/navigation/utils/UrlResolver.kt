package com.obvono.libraries.navigation.utils

import android.net.Uri

import com.obvono.features.devsettings.localstorage.BaseUrlProvider

class UrlResolver(private val storage: BaseUrlProvider) {

  /**
   * Resolves a URL against the configured base URL.
   *
   * @param url The original URL to resolve. This can be a full URL or a path.
   * @param baseUrl Optional base URL to use if the input is a relative path. If null,
   *                falls back to [BaseUrlProvider.getBaseUrl].
   *
   * @return A fully resolved URL string:
   *         - If the URL has a host, returns it as-is.
   *         - Otherwise, applies its path and fragment to [baseUrl] (or fallback).
   */
  fun resolve(url: String, baseUrl: String?): String = resolveUrl(url, baseUrl)

  fun resolveUrl(url: String, baseUrl: String?): String {
    val uri = Uri.parse(url)
    return when {
      uri.host != null -> {
        // Full URL — returned as-is
        uri.toString()
      }

      else -> {
        // Relative URL — apply its path and fragment to the base URL
        val path = uri.path
          .takeUnless { it.isNullOrBlank() }
          ?: ""
        Uri.parse(baseUrl ?: storage.getBaseUrl())
          .buildUpon()
          .path(path)
          .apply { uri.encodedFragment?.let { if (it.isNotEmpty()) encodedFragment(it) } }
          .build()
          .toString()
      }
    }
  }
}
