/*
 * When the SHOULD_REGISTER_FCM_TOKEN flag is enabled, the class requests the Firebase Messaging
 * token and publishes it on tokenLiveData. The token arrives asynchronously, usually after
 * registerTokenForUser has returned and logged its end.
 */
package com.obvono.libraries.messaging

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.firebase.messaging.FirebaseMessaging
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.logging.LevelLogger

class FcmTokenRegistrar(private val context: Context, private val logger: LevelLogger) {

    val tokenLiveData = MutableLiveData<String>()

    fun registerTokenForUser() {
        if (FeatureFlag.SHOULD_REGISTER_FCM_TOKEN.isEnabled(context)) {
            logger.info("start registerTokenForUser ")
            try {
                // Task listeners without an executor run on the main thread, so setting value
                // directly is allowed. A failed task leaves tokenLiveData unchanged.
                FirebaseMessaging.getInstance().token
                        .addOnSuccessListener { tokenLiveData.value = it }
            } catch (exception: IllegalStateException) {
                // The exception is logged and the method still completes, with no token published.
                logger.error("Firebase not initialised, push notifications not enabled. ${exception.message}")
            }
            logger.info("end registerTokenForUser")
        }
    }

}
