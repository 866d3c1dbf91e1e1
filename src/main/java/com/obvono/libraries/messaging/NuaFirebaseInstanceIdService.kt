package com.obvono.libraries.messaging

import android.content.Context
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.logging.LevelLogger
import ie.nordavex.extremepush.PushConnector
import ie.nordavex.extremepush.util.PushLog
import org.koin.android.ext.android.inject

class NuaFirebaseInstanceIdService : FirebaseMessagingService() {

    private val context by inject<Context>()
    private val logger by inject<LevelLogger>()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // With EXTREME_PUSH off, incoming messages are ignored.
        if (FeatureFlag.EXTREME_PUSH.isEnabled(context)) {
            try {
                // Messages without a "message" entry are dropped.
                if (TextUtils.isEmpty(remoteMessage.data["message"])) return
                // The connector keeps a message whose "message" is a JSON object and refuses any other.
                PushConnector.handleMessage(remoteMessage)
            } catch (e: Exception) {
                PushLog.error("NuaFirebaseInstanceIdService", e.message, e)
            }
        }
    }

    override fun onNewToken(token: String) {
        // Upload token to XPush
        if (FeatureFlag.EXTREME_PUSH.isEnabled(context)) {
            PushConnector.setToken(applicationContext, token)
            PushConnector.registerToken(applicationContext)
        }
        // Runs whether or not the flag is on.
        super.onNewToken(token)

        // Written only when the logger's level allows INFO.
        logger.info("Refreshed token: $token")
    }
}
