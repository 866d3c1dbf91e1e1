/*
 * Contract that exposes postMessage to WebView JavaScript as a JavascriptInterface method.
 */
package com.obvono.libraries.common.main;

import android.webkit.JavascriptInterface;

public interface JavascriptBridge {

    @JavascriptInterface
    void postMessage(String jsonMessage);
}
