/*
 * A WorkManager worker that asks Firebase Messaging for the current registration token and hands
 * the result to a callback.
 */
package ie.imobile.extremepush.util;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fasterxml.jackson.databind.introspect.I;
import com.google.firebase.messaging.FirebaseMessaging;

public class TokenWorkManager extends Worker {
    public TokenWorkManager(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    // Requests the FCM token asynchronously and finishes without waiting for it.
    @Override
    public final Result doWork() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new I(this, 12));
        // Success comes before the token arrives, so a later token failure never makes WorkManager
        // retry.
        return Result.success();
    }
}
