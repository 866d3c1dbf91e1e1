// Stand-in for the push-marketing SDK's connection (ie.imobile.extremepush.network.j), written from the app's
// callers (MainCallback types 1 and 5, ExtremePushSender.sendPushMessage, NuaFirebaseInstanceIdService, the token
// worker). It is not the vendor's code, and it has no network client: there is no push-marketing server to reach, so
// sending a request means moving it to the connection's record of what went out (sent).
// - Requests wait in the queue d; d() sends them once a token is registered in this process (e is set).
// - e(context) registers the stored token (J.o) for the user the app handed over (J.s), then sends what waits;
//   without a stored token nothing is registered.
// For tests: sent and registrations (the tokens, oldest first); reset() starts a new connection (the connection
// lives as long as the process, across tests).
package ie.imobile.extremepush.network;

import android.content.Context;

import androidx.health.connect.client.records.J;

import ie.imobile.extremepush.util.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class j {
    private static j connection;

    public final ConcurrentLinkedQueue<h> d = new ConcurrentLinkedQueue<>();
    /** The user the token was registered for; null until e(context) registered one. */
    public volatile String e;
    public final List<h> sent = Collections.synchronizedList(new ArrayList<>());
    public final List<String> registrations = Collections.synchronizedList(new ArrayList<>());

    public static synchronized j a() {
        if (connection == null) connection = new j();
        return connection;
    }

    public static synchronized void reset() {
        connection = new j();
    }

    public synchronized void d() {
        if (e == null) return;
        for (h request = d.poll(); request != null; request = d.poll()) sent.add(request);
    }

    public synchronized void e(Context context) {
        String token = J.o(context);
        if (token.isEmpty()) {
            g.c("j", "no token stored");
            return;
        }
        e = J.s(context);
        registrations.add(token);
        d();
    }
}
