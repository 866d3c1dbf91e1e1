package com.obvono.libraries.common.splash

/**
 * Outcome of SplashActivity's check of the device's WebView; anything but OK shows
 * UnsupportedWebViewDialog, which receives it as a Serializable argument.
 */
enum class WebViewCheckResult {
    MISSING_WEB_VIEW_PACKAGE,
    UNKNOWN_WEB_VIEW_PACKAGE,
    UNMATCHED_VERSION,
    WEB_VIEW_VERSION_TOO_OLD,
    CHROME_VERSION_TOO_OLD,
    OK
}
