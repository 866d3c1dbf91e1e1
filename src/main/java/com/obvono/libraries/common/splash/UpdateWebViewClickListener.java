/*
 * Unsupported-WebView dialog button: clears the splash screen's canLaunchMainActivity flag, then
 * starts the stored intent from the owning dialog.
 */
package com.obvono.libraries.common.splash;

import android.content.DialogInterface;
import android.content.Intent;

public final class UpdateWebViewClickListener implements DialogInterface.OnClickListener {
    public final Intent intent;
    public final UnsupportedWebViewDialog owner;

    public UpdateWebViewClickListener(UnsupportedWebViewDialog owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SplashTarget listener = owner.listener;
        // The cast means any SplashTarget other than SplashActivity throws ClassCastException
        // here; with no listener, only the intent is started.
        if (listener != null) {
            ((SplashActivity) listener).canLaunchMainActivity = false;
        }
        owner.startActivity(this.intent);
    }
}
