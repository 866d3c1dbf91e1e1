package com.obvono.libraries.common.databinding;

import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout fragment_webview: the plain WebView screen.
 */
public final class FragmentWebviewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final WebView webView;

    public FragmentWebviewBinding(ConstraintLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
