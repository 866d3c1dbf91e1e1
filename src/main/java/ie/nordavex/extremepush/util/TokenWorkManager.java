package ie.nordavex.extremepush.util;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessaging;

import ie.nordavex.extremepush.PushConnector;

public class TokenWorkManager extends Worker {
    public TokenWorkManager(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    // Requests the FCM token asynchronously and finishes without waiting for it.
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A token is stored and registered with the push connector; a failure is only logged.
            if (task.isSuccessful() && task.getResult() != null) {
                PushConnector.setToken(context, task.getResult());
                PushConnector.registerToken(context);
            } else {
                PushLog.error("TokenWorkManager", "token request failed", task.getException());
            }
        });
        // This returns before the token task completes; its outcome is handled only in the
        // listener.
        return Result.success();
    }
}
