/*
 * Receives a string result from a WebView and acts on it according to kind. Kind 0 starts a
 * coroutine for a WebViewFragment and ignores the value, and any other kind forwards the value
 * together with a Function1 target to TurboWebView.
 */
package com.obvono.libraries.common.turbo.fragments;

import android.webkit.ValueCallback;

import androidx.lifecycle.LifecycleOwnerKt;

import dev.hotwire.turbo.views.TurboWebView;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class WebValueCallback implements ValueCallback<String> {


    public final int kind;

    public final Object target;

    public WebValueCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(String value) {
        switch (kind) {
            case 0:
                WebViewFragment fragment = (WebViewFragment) target;
                // The coroutine runs in the fragment's lifecycle scope, so it is cancelled when
                // that lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new androidx.datastore.core.e(null, fragment, 15));
                return;
            default:
                Function1 callback = (Function1) target;
                TurboWebView.f(value, callback);
                return;
        }
    }
}
