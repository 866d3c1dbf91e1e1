/*
 * Hands web downloads to whichever app can view the URL instead of downloading inside the WebView,
 * and shows a general error toast if none can.
 */
package com.obvono.libraries.common.turbo.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;

import ie.webdoctor.prod.R;

public final class FragmentDownloadListener implements DownloadListener {

    public final WebViewFragment fragment;

    public final WebView webView;

    public FragmentDownloadListener(WebViewFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL is used, and the isAdded check stops a fragment that has been detached from
        // launching anything.
        if (url != null && this.fragment.isAdded()) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            Context context = this.webView.getContext();
            if (context != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles ACTION_VIEW for this URI, and the
                    // download is then dropped after the toast.
                    Toast.makeText(context, R.string.error_body_general, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
