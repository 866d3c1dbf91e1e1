// Stand-in for the push-marketing SDK's handler of Firebase messages
// (ie.imobile.extremepush.google.XPFirebaseMessagingService), written from the app's caller
// (NuaFirebaseInstanceIdService.onMessageReceived, after its checks). It is not the vendor's code.
// c() keeps the message in the SDK's inbox (received); nothing here shows it, and the context is taken as passed.
// For tests: received, oldest first (it lives as long as the process, across tests).
package ie.imobile.extremepush.google;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XPFirebaseMessagingService {
    public static final List<RemoteMessage> received = Collections.synchronizedList(new ArrayList<>());

    public static void c(Context context, RemoteMessage remoteMessage) {
        received.add(remoteMessage);
    }
}
