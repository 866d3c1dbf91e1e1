/*
 * Handles a dialog button press in a way chosen by kind, and ignores which button was pressed.
 * Kinds 0 and 1 read the listener held by an UnsupportedWebViewDialog and, when one is set, mark
 * the splash activity as allowed to open the main activity and then call
 * launchMainActivityIfReady. Any other kind treats target as a HealthConnectActivity, starts
 * revoking its Health Connect permissions, schedules a follow-up task a second later and dismisses
 * the dialog.
 */
package com.obvono.libraries.common.splash;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.DelayedAppTask;
import androidx.health.connect.client.HealthConnectClient;
import androidx.lifecycle.LifecycleOwnerKt;

import com.obvono.libraries.healthconnect.screens.HealthConnectActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SplashDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick, and so also fixes what type target must have, since each
     * branch casts it.
     */
    public final int kind;
    public final Object target;

    public SplashDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // A missing listener makes the press do nothing, while a listener that is not a
                // SplashActivity throws ClassCastException on the cast below.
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
                // Revokes every Health Connect permission the app holds
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> HealthConnectClient.getOrCreate(activity).getPermissionController().revokeAllPermissions(continuation));
                // Continue one second after the work above has been launched
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedAppTask(activity, 17), 1000L);
                // The dialog closes straight away, and neither the revoke nor the delayed task is
                // awaited.
                dialog.dismiss();
                return;
            }
        }
    }
}
