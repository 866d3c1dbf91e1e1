package com.obvono.libraries.common.turbo.fragments;

import android.webkit.ValueCallback;

import com.obvono.libraries.common.turbo.model.BiometricsResult;
import com.obvono.libraries.common.turbo.model.SessionInfoResult;
import com.obvono.libraries.common.turbo.model.SessionResult;

public final class WebFragmentCallback2 implements ValueCallback<String> {


    public final int kind;
    public final WebFragment fragment;


    public WebFragmentCallback2(WebFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final void onReceiveValue(String value) {
        int kind = this.kind;
        String result = (String) value;
        switch (kind) {
            case 0:
                androidx.health.connect.client.records.t.i(BiometricsResult.class, "WebFragment::biometricsCallback::", result, new WebFragmentCallback(fragment, 0));
                return;
            case 1:
                androidx.health.connect.client.records.t.i(SessionResult.class, "WebFragment::sessionCallback::", result, new WebFragmentCallback(fragment, 1));
                return;
            case 2:
                androidx.health.connect.client.records.t.i(SessionInfoResult.class, "WebFragment::sessionInfoCallback::", result, new WebFragmentCallback(fragment, 6));
                return;
            default:
                WebFragment webFragment = fragment;
                webFragment.getLogger().info("WebFragment::logoutCallback:: " + result);
                return;
        }
    }
}
