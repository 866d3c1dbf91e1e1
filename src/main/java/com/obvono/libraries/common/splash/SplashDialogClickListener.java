package com.obvono.libraries.common.splash;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.p;
import androidx.lifecycle.d0;

import com.obvono.libraries.healthconnect.screens.HealthConnectActivity;

import kotlinx.coroutines.D;

public final class SplashDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public SplashDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                SplashTarget listener = ((UnsupportedWebViewDialog) target).listener;
                if (listener != null) {
                    SplashActivity activity = (SplashActivity) listener;
                    activity.canLaunchMainActivity = true;
                    activity.launchMainActivityIfReady();
                    return;
                }
                return;
            }
            case 1: {
                SplashTarget listener = ((UnsupportedWebViewDialog) target).listener;
                if (listener != null) {
                    SplashActivity activity = (SplashActivity) listener;
                    activity.canLaunchMainActivity = true;
                    activity.launchMainActivityIfReady();
                    return;
                }
                return;
            }
            default: {
                HealthConnectActivity activity = (HealthConnectActivity) target;
                int stability = HealthConnectActivity.stability;
                D.v(d0.e(activity), null, null, new androidx.lifecycle.b(activity, null, 6), 3);
                // Continue one second after the work above has been launched
                new Handler(Looper.getMainLooper()).postDelayed(new p(activity, 17), 1000L);
                dialog.dismiss();
                return;
            }
        }
    }
}
