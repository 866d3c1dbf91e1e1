/*
 * Handles clicks on the Health Connect screen: one listener class serves several buttons, and the
 * type given at construction picks the action. Types 0, 1 and 3 start something from the activity:
 * the permission request, the store page, or the platform settings. Type 4 asks for confirmation
 * in a dialog, and type 2 or any other value closes the activity.
 */
package com.obvono.libraries.healthconnect.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.health.connect.client.HealthConnectClient;

import com.google.android.fhir.datacapture.views.DialogDismissClickListener;
import com.obvono.libraries.common.splash.SplashDialogClickListener;

public final class HealthConnectClickListener implements View.OnClickListener {
    public final int type;
    public final HealthConnectActivity activity;

    public HealthConnectClickListener(HealthConnectActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // Requests the permission set supplied by the activity's view model through the
                // activity's registered launcher; the result goes to that launcher's callback, not
                // here.
                this.activity.getPermissionsLauncher().launch(this.activity.getViewModel().getValue().getPermissions());
                return;
            case 1:
                // Opens the store page of the Health Connect package with a plain VIEW intent.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.healthdata");
                this.activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            case 2:
                this.activity.finish();
                return;
            case 3:
                HealthConnectActivity healthConnectActivity3 = this.activity;
                Intent intent = new Intent(HealthConnectClient.getHealthConnectSettingsAction());
                // The settings action is started only when some activity resolves it; otherwise
                // the click does nothing, which avoids an ActivityNotFoundException.
                if (intent.resolveActivity(healthConnectActivity3.getPackageManager()) != null) {
                    healthConnectActivity3.startActivity(intent);
                    return;
                }
                return;
            case 4:
                HealthConnectActivity healthConnectActivity4 = this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(healthConnectActivity4);
                builder.setMessage("Are you sure you want to stop sharing your health data? The Carewell App will be restarted to apply the changes.");
                // The Yes button hands off to SplashDialogClickListener type 2 with this activity,
                // and No hands off to DialogDismissClickListener type 1.
                builder.setPositiveButton("Yes", new SplashDialogClickListener(healthConnectActivity4, 2));
                builder.setNegativeButton("No", new DialogDismissClickListener(1));
                builder.create();
                builder.show();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
