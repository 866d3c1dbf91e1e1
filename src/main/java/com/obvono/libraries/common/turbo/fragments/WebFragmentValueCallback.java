/*
 * Receives the string results of JavaScript evaluated in a WebFragment and routes each by the kind
 * fixed at construction: kinds 0 to 2 parse it into a result class, and any other kind only logs
 * it.
 */
package com.obvono.libraries.common.turbo.fragments;

import android.webkit.ValueCallback;

import com.obvono.libraries.common.turbo.model.BiometricsResult;
import com.obvono.libraries.common.turbo.model.SessionInfoResult;
import com.obvono.libraries.common.turbo.model.SessionResult;

public final class WebFragmentValueCallback implements ValueCallback<String> {


    public final int kind;
    public final WebFragment fragment;


    public WebFragmentValueCallback(WebFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final void onReceiveValue(String value) {
        // Each parse gets the target class, a log prefix naming the callback, the raw value and a
        // WebFragmentCallback built with its own number; kind 2 pairs with callback number 6.
        switch (kind) {
            case 0:
                androidx.health.connect.client.records.JsonMessages.parse(BiometricsResult.class, "WebFragment::biometricsCallback::", value, new WebFragmentCallback(fragment, 0));
                return;
            case 1:
                androidx.health.connect.client.records.JsonMessages.parse(SessionResult.class, "WebFragment::sessionCallback::", value, new WebFragmentCallback(fragment, 1));
                return;
            case 2:
                androidx.health.connect.client.records.JsonMessages.parse(SessionInfoResult.class, "WebFragment::sessionInfoCallback::", value, new WebFragmentCallback(fragment, 6));
                return;
            default:
                fragment.getLogger().info("WebFragment::logoutCallback:: " + value);
                return;
        }
    }
}
