/*
 * Answers the SSL error dialog's buttons by cancelling the pending WebView load. action picks the
 * branch, and every branch ends in cancel.
 */
package com.obvono.libraries.common.turbo.fragments;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SslErrorHandler handler;

    public SslErrorClickListener(SslErrorHandler handler, int action) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                // A page whose certificate fails the check is never loaded: continuing cancels too.
                handler.cancel();
                return;
            // Every action other than 0 takes this branch and cancels the request as well.
            default:
                handler.cancel();
                return;
        }
    }
}
