package com.obvono.libraries.common.turbo.fragments;

import android.webkit.ValueCallback;

import androidx.lifecycle.d0;

import dev.fenlario.turbo.views.TurboWebView;

import kotlinx.coroutines.D;

public final class WebValueCallback implements ValueCallback {


    public final int kind;

    public final Object target;

    public WebValueCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object value) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                WebViewFragment fragment = (WebViewFragment) target;
                String result = (String) value;
                D.v(d0.e(fragment), null, null, new androidx.datastore.core.e(fragment, null, 15), 3);
                return;
            default:
                kotlin.jvm.functions.b callback = (kotlin.jvm.functions.b) target;
                TurboWebView.f((String) value, callback);
                return;
        }
    }
}
