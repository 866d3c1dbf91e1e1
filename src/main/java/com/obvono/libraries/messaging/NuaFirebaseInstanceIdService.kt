/*
 * Messaging service that, while the EXTREME_PUSH flag is enabled, passes incoming messages and
 * refreshed tokens to the ExtremePush library. Koin supplies the Context used for the flag check
 * and the logger.
 */
package com.obvono.libraries.messaging

import android.content.Context
import android.text.TextUtils
import androidx.health.connect.client.records.D
import androidx.health.connect.client.records.J
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.logging.LevelLogger
import ie.imobile.extremepush.google.XPFirebaseMessagingService
import ie.imobile.extremepush.network.j
import ie.imobile.extremepush.util.g
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject

class NuaFirebaseInstanceIdService : FirebaseMessagingService() {

    private val context by inject<Context>()
    private val logger by inject<LevelLogger>()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // With the flag off, received messages are ignored entirely.
        if (FeatureFlag.EXTREME_PUSH.isEnabled(context)) {
            try {
                // A message whose data lacks a "message" entry, or has an empty one, is dropped.
                if (TextUtils.isEmpty(remoteMessage.data["message"])) return
                // A null result here also drops the message.
                if (D.e(remoteMessage.data["message"], WeakReference(applicationContext), false) == null) return
            } catch (e: Exception) {
                // Any exception during these checks is handed to g.c and the message is dropped,
                // so the service does not crash.
                g.c("a", e.message)
                return
            }
            XPFirebaseMessagingService.c(applicationContext, remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        // Upload token to XPush
        if (FeatureFlag.EXTREME_PUSH.isEnabled(context)) {
            // The follow-up call on j runs only when J.o returns a non-empty value.
            J.B(applicationContext, token)
            if (J.o(applicationContext).isNotEmpty()) {
                j.a().e(applicationContext)
            }
        }
        // super.onNewToken runs whether or not the flag is enabled.
        super.onNewToken(token)

        logger.info("Refreshed token: $token")
    }
}
