/*
 * Kotlin function object that makes a new web client for a WebViewFragment on each call: kind 0
 * gives a TurboWebViewClient, any other kind a FragmentWebChromeClient.
 */
package com.obvono.libraries.common.turbo.fragments;

public final class WebClientFactory implements kotlin.jvm.functions.Function0 {


    public final int kind;

    public final WebViewFragment fragment;


    public WebClientFactory(WebViewFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new TurboWebViewClient(fragment);
            default:
                return new FragmentWebChromeClient(fragment);
        }
    }
}
